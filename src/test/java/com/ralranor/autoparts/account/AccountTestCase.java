package com.ralranor.autoparts.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralranor.autoparts.AppTestCase;
import com.ralranor.autoparts.R;

import java.util.function.Consumer;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the account screens: typing, tapping, reading the SMS, picking from a list. */
public abstract class AccountTestCase extends AppTestCase {

	/** Taps, then runs the looper until a new toast shows or another activity is started. */
	static void tap(Activity a, int id) {
		// Counted before the click, so a toast shown during the click counts as new.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		// Peeked and not consumed, so next() can still take the started intent.
		waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(a).peekNextStartedActivity() != null);
	}

	static void logIn(Activity login, String name, String password) {
		type(login, R.id.et_name, name);
		type(login, R.id.et_password, password);
		tap(login, R.id.bt_loging);
	}

	/** The code in the SMS the AVOSCloud stand-in wrote to the device log for the phone. */
	static String smsCode(String phone) {
		String head = "SMS to " + phone + ": ";
		waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(head)));
		// Runs the main-thread work posted together with the SMS.
		shadowOf(Looper.getMainLooper()).idle();
		String code = null;
		// The last matching line wins, so asking again returns the newest code.
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			if (l.msg.startsWith(head)) {
				code = l.msg.substring(head.length());
			}
		}
		return code;
	}

	/** Starts the activity `from` started for a result, lets `choose` act on it, hands its result back. */
	static void forResult(Activity from, Class<? extends Activity> cls, Consumer<Activity> choose) {
		Intent request = shadowOf(from).getNextStartedActivity();
		// Fails if a different activity was started.
		assertEquals(cls.getName(), request.getComponent().getClassName());
		Activity to = start(cls, request);
		choose.accept(to);
		// Hands back whatever code and data the chosen screen set, unset values included.
		shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Taps the first row of the screen's list whose item contains the text. */
	static void tapRow(Activity a, String text) {
		ListView list = a.findViewById(R.id.select_place_listview);
		if (list == null) { // the image picker's list is its whole content
			list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compares the item's string form; the first row that contains the text is clicked.
			if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
