/*
 * Keeps one process-wide registry that maps each string code to a list of observers, so any number
 * of senders and receivers can meet through the same code. Callers register with addObserver, post
 * with notifyObserver and unregister with removeObserver. All three synchronize on the single
 * instance and use the obsVector field as scratch space for the list they are working on.
 */
package com.ralranor.autoparts.notifier;

import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Vector;

/**
 * 类似 JDK Observable 观察者模式解决方案 一个通知中心 用于观察者注册 通知的片断,与JDK的自带方案不同
 * JDK的自带方案更加适用于观察者模式中没有或者只有一个被观察者时但这般的情况毕竟比较少,所以此方案在JDK的自带方案上做了进一步的优化。扩展了N对N的
 * 可以接受的范围
 * 
 *  
 */
public class Notifier {

	private static Notifier instance;// 这是一个单例

	private Vector<IObserver> obsVector;

	private HashMap<String, Vector<IObserver>> obsMap;

	private Notifier() {
	}

	public static synchronized Notifier getInstance() {
		if (instance == null) {
			instance = new Notifier();
			instance.init();
		}
		return instance;
	}

	private void init() {
		this.obsMap = new HashMap<String, Vector<IObserver>>();
	}

	/**
	 * 将观察者注册到通知中心
	 * 
	 * @param o
	 */
	public synchronized void addObserver(IObserver o, String observeCode) {
		// An observer registered twice under one code is kept only once, and the put matters only
		// when a new list was just created.
		if (this.obsMap.containsKey(observeCode)) {
			this.obsVector = this.obsMap.get(observeCode);
		} else {
			this.obsVector = new Vector<IObserver>();
		}
		if (!this.obsVector.contains(o)) {
			this.obsVector.add(o);
			this.obsMap.put(observeCode, this.obsVector);
		}
	}

	/**
	 * 从通知中心删除此观察者
	 * 
	 * @param o
	 */
	public synchronized void removeObserver(IObserver o, String observeCode) {
		if (this.obsMap.containsKey(observeCode)) {
			this.obsVector = this.obsMap.get(observeCode);
			if(this.obsVector==null){
				return;
			}
			if (this.obsVector.contains(o)) {
				// A list left empty stays in the map, and notifyObserver then returns early for
				// that code.
				this.obsVector.remove(o);
				this.obsMap.put(observeCode, this.obsVector);
			}
		}
	}

	/**
	 * 当被观察者在某种条件下的时候就 调用该消息发给观察者,好让观察者能与观察的事物能进行交互
	 * 
	 * @param arg
	 *            被观察者的某些属性,该属性可以 是外部赋予的 或者是不断改变的
	 */
	public synchronized void notifyObserver(String observeCode, Object arg) {
		if (this.obsMap.containsKey(observeCode)) {

			this.obsVector = this.obsMap.get(observeCode);
			if (this.obsVector.isEmpty()) {
				return;
			}
			// The loop runs over a copy, so an observer that adds or removes itself inside
			// notified does not disturb it. Such a call comes from the same thread, which the
			// reentrant lock lets through.
			for (IObserver obs : new Vector<IObserver>(this.obsVector)) {
				LogUtils.d("notify observer->"+obs.getClass().getName());
				obs.notified(observeCode, arg);
			}
		}
	}

}
