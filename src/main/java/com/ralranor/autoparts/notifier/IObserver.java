package com.ralranor.autoparts.notifier;

/**
 * 观察者接口 主要定义观察者的一些行为
 * 
 * 
 */
public interface IObserver {

	/**
	 * 被观察的对象在一定条件下回调此方法来完成Observer和Observable之间的交互
	 * 
	 * @param observeCode
	 *            通知标识码 根据这些标识可以知道他在进行什么操作
	 * @param data
	 *            跟通知有关的消息对象,因为observeCode只是一个标识码,所以当有一些比较复杂的数据需要传递时，就可以封装成一个
	 *            object 对象来传递数据
	 */
	public void notified(String observeCode, Object data);

}
