package com.obnolia.gou.korea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.util.function.Predicate;

import stubserver.State;
import stubserver.StubServer;

/** Test helper: the host's part of a phone: launches Activities and follows those the app starts. */
public final class Phone {

	private Activity current;

	/** A later launch: the first-launch guide has been seen. */
	public static void laterLaunch() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("is_first_in", false).commit();
	}

	/**
	 * A later launch of the app (its Application starts again) with the stored login of a registered user of
	 * this mobile, once the app has that user's profile; returns the server's user.
	 */
	public static State.User signedIn(String mobile) {
		String token = StubServer.state().signUp(mobile, "secret1");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", token).commit();
		RuntimeEnvironment.getApplication().onCreate();
		State.User user = StubServer.state().userByMobile(mobile);
		Waits.until("profile", () -> user.nickname.equals(TaiwanApplication.getInstance().getUserInfo().getNickname()));
		return user;
	}

	/** Launches the manifest's launcher Activity. */
	public Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/** Starts the Activity an intent names, as the system would. */
	public Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, intent).setup().get();
			return current;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public Activity current() {
		return current;
	}

	/** Follows the Activities the current one starts until the one wanted shows (15 s at most). */
	public <T extends Activity> T follow(final Class<T> wanted) {
		Waits.until(wanted.getSimpleName(), () -> {
			if (wanted.isInstance(current)) {
				return true;
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				open(next);
			}
			return wanted.isInstance(current);
		});
		return wanted.cast(current);
	}

	/** The next Activity the current one started, opened, or null. */
	public Activity next() {
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		return open(next);
	}

	/** The visible view tree as indented lines (class, id name, text). */
	public static String tree(View view) {
		StringBuilder out = new StringBuilder();
		tree(view, "", out);
		return out.toString();
	}

	private static void tree(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				// an id without a name
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				tree(group.getChildAt(i), indent + "  ", out);
			}
		}
	}

	/** The first visible view whose text is the given one. */
	public static View withText(View root, String text) {
		return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
	}

	public static View find(View root, Predicate<View> test) {
		if (test.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static ComponentName component(Intent intent) {
		return intent == null ? null : intent.getComponent();
	}
}
