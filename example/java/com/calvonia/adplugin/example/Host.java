package com.calvonia.adplugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calvonia.adplugin.AdPlugIn;
import com.calvonia.adplugin.CallBackInterfaceForUnity;
import com.calvonia.adplugin.CallType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The engine's and the device's part: it calls AdPlugIn's static methods as an engine script
 * does, prints what comes back (events, activities started, dialogs, toasts, log lines), runs the
 * screens started for result whose classes are here and hands their results back, and taps or
 * backs out of the dialog on top as the player.
 */
public class Host {
	private static final List<String> FRAMEWORK_TAGS = Arrays.asList("LifecycleMonitor", "WindowOnBackDispatcher");
	private static boolean cocos2dxHostLoaded = false;
	public final HostActivity activity;
	private final CallType callType;
	private final Consumer<String> out;
	private final CallBackInterfaceForUnity listener;
	private Dialog reportedDialog = null;
	private int reportedToasts = 0;
	private int reportedLogs = 0;

	public Host(CallType callType, Consumer<String> out) {
		this.callType = callType;
		this.out = out;
		// Unity's side: every event printed with its arguments.
		listener = (CallBackInterfaceForUnity) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {CallBackInterfaceForUnity.class}, (proxy, method, args) -> {
					out.accept("unity " + method.getName() + "(" + (args == null ? "" : join(Arrays.asList(args))) + ")");
					return null;
				});
		if (callType == CallType.CALLTYPE_CALLBYCOCOS2DX && !cocos2dxHostLoaded) {
			System.load(System.getProperty("cocos2dx.host.lib"));
			cocos2dxHostLoaded = true;
		}
		// The device has the Play Store: its billing service answers the plug-in's bind intent.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()),
				Robolectric.setupService(InAppBillingService.class).onBind(bind));
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		// The app as installed on the device, signed with its certificate.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] {new Signature("3082010a0282010100c0ffee")};
		reportedLogs = ShadowLog.getLogs().size();
	}

	public CallBackInterfaceForUnity listener() {
		return listener;
	}

	/**
	 * One line of the calls file: an AdPlugIn method and its arguments, "tap <text>", "back", or
	 * "product <id> <price> <currency> <micros>" for the store's catalogue.
	 */
	public void perform(String line) throws Exception {
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find())
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		List<String> args = words.subList(1, words.size());
		if (words.get(0).equals("tap"))
			tap(String.join(" ", args));
		else if (words.get(0).equals("back"))
			back();
		else if (words.get(0).equals("product"))
			InAppBillingService.addProduct(args.get(0), args.get(1), args.get(2), Long.parseLong(args.get(3)));
		else
			call(words.get(0), args);
		report();
	}

	// As Unity's CallStatic: the static method of that name and arity, the activity, call type and
	// listener supplied by the host, string arrays given as comma lists.
	private void call(String name, List<String> args) throws Exception {
		for (Method method : AdPlugIn.class.getMethods()) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()))
				continue;
			List<Object> values = new ArrayList<Object>();
			Iterator<String> text = args.iterator();
			for (Class<?> type : method.getParameterTypes()) {
				if (type == Activity.class)
					values.add(activity);
				else if (type == CallType.class)
					values.add(callType);
				else if (type == CallBackInterfaceForUnity.class)
					values.add(listener);
				else
					values.add(text.hasNext() ? convert(type, text.next()) : null);
			}
			if (text.hasNext() || values.contains(null))
				continue;
			try {
				Object result = method.invoke(null, values.toArray());
				if (method.getReturnType() != void.class)
					out.accept("-> " + result);
			} catch (InvocationTargetException e) {
				out.accept("!! " + e.getCause());
			}
			return;
		}
		out.accept("!! no AdPlugIn." + name + " taking " + args.size() + " arguments");
	}

	private static Object convert(Class<?> type, String text) {
		if (type == String.class)
			return text;
		if (type == String[].class)
			return text.isEmpty() ? new String[0] : text.split(",");
		if (type == int.class)
			return Integer.valueOf(text);
		if (type == float.class)
			return Float.valueOf(text);
		if (type == boolean.class)
			return Boolean.valueOf(text);
		return null;
	}

	/**
	 * Runs the main looper until the plug-in's workers and posts are done, then prints what the
	 * player would see; screens started for result run and answer until nothing new happens.
	 */
	public void report() throws Exception {
		boolean more = true;
		while (more) {
			settle();
			more = false;
			// Robolectric gives the latest start first.
			ShadowActivity shadow = shadowOf(activity);
			LinkedList<Intent> started = new LinkedList<Intent>();
			for (Intent intent; (intent = shadow.getNextStartedActivity()) != null; )
				started.addFirst(intent);
			for (Intent intent : started)
				out.accept("activity started: " + describe(intent));
			LinkedList<ShadowActivity.IntentForResult> screens = new LinkedList<ShadowActivity.IntentForResult>();
			for (ShadowActivity.IntentForResult screen; (screen = shadow.getNextStartedActivityForResult()) != null; )
				screens.addFirst(screen);
			for (ShadowActivity.IntentForResult screen : screens)
				more |= screen.requestCode >= 0 && runScreen(screen);
		}
		for (; reportedToasts < ShadowToast.shownToastCount(); reportedToasts++)
			out.accept("toast: " + ShadowToast.getTextOfLatestToast());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; reportedLogs < logs.size(); reportedLogs++)
			if (!FRAMEWORK_TAGS.contains(logs.get(reportedLogs).tag))
				out.accept("log " + logs.get(reportedLogs).tag + ": " + logs.get(reportedLogs).msg);
		Dialog top = topDialog();
		if (top != null && top != reportedDialog)
			out.accept("dialog: " + texts(top.getWindow().getDecorView(), new ArrayList<String>()));
		reportedDialog = top;
	}

	// The billing helper's workers (threads named IabHelper) post their answers to the main looper;
	// once none runs, all they posted is queued.
	public static void settle() throws InterruptedException {
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("IabHelper"))
				|| !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	private boolean runScreen(ShadowActivity.IntentForResult forResult) {
		Class<? extends Activity> screenClass;
		try {
			screenClass = Class.forName(forResult.intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (Exception e) {
			return false;
		}
		ShadowActivity screen = shadowOf(Robolectric.buildActivity(screenClass, forResult.intent).setup().get());
		Intent data = screen.getResultIntent();
		out.accept("screen " + screenClass.getSimpleName() + " answered " + screen.getResultCode()
				+ (data == null ? "" : ": " + describe(data)));
		activity.onActivityResult(forResult.requestCode, screen.getResultCode(), data);
		return true;
	}

	public static String describe(Intent intent) {
		List<Object> parts = new ArrayList<Object>();
		for (Object part : new Object[] {intent.getAction(), intent.getData(), intent.getType(), intent.getPackage(), intent.getComponent()})
			if (part != null)
				parts.add(part instanceof ComponentName ? ((ComponentName) part).getClassName() : part);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : new TreeSet<String>(extras.keySet())) {
				Object value = extras.get(key);
				parts.add(key + "=" + (value instanceof Intent ? "[" + describe((Intent) value) + "]"
						: value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
			}
		}
		return join(parts);
	}

	private static String join(List<Object> parts) {
		StringBuilder s = new StringBuilder();
		for (Object part : parts)
			s.append(s.length() == 0 ? "" : ", ").append(part);
		return s.toString();
	}

	private static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	private static List<String> texts(View view, List<String> found) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			found.add(((TextView) view).getText().toString());
		else if (view.getContentDescription() != null)
			found.add(view.getContentDescription().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				|| view.getContentDescription() != null && text.equals(view.getContentDescription().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The player taps what shows the text in the dialog on top; the tap lands on the nearest
	 * clickable view around it.
	 */
	public void tap(String text) throws Exception {
		Dialog top = topDialog();
		View view = top == null ? null : find(top.getWindow().getDecorView(), text);
		while (view != null && !view.isClickable() && view.getParent() instanceof View)
			view = (View) view.getParent();
		if (view == null)
			out.accept("!! nothing shows " + text);
		else
			view.performClick();
	}

	public void back() {
		Dialog top = topDialog();
		if (top == null)
			out.accept("!! no dialog");
		else
			top.onBackPressed();
	}
}
