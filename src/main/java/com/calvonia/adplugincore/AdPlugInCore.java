package com.calvonia.adplugincore;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for the studio's own ads: push ads (full-screen cross-promotion of the studio's
 * apps), the app wall, the local video and the store pages. setCallBack and setMainActivity must
 * run first. Every screen is built on the main thread through handle.
 */
public class AdPlugInCore {
	public static Handler handle = new Handler(Looper.getMainLooper());

	private static AdPlugInCore instance = null;
	private Activity currentactivity = null;
	private CallBackInterface callback = null;

	// The promoted apps: package names and the resource ids of their pictures, in the order added.
	private List<String> pushappnames = new ArrayList<String>();
	private List<Integer> pushapppictures = new ArrayList<Integer>();
	private int nextpushad = 0;
	// The fetched push ad; null while none waits to be shown.
	private String pushadname = null;
	private Drawable pushadpicture = null;

	// How many of the added apps the prepared app wall shows; 0 until initAppWall.
	private int appwallcount = 0;
	private boolean appwalllandscape = false;

	// The fetched local video; null while none.
	private String videopath = null;
	private int videowidth = 0;
	private int videoheight = 0;

	static public AdPlugInCore getInstance() {
		if (instance == null) {
			instance = new AdPlugInCore();
		}
		return instance;
	}

	public void setCallBack(CallBackInterface cb) {
		callback = cb;
	}

	public void setMainActivity(Activity activity) {
		currentactivity = activity;
	}

	public void addPushAd(String appname, int linkaddr) {
		pushappnames.add(appname);
		pushapppictures.add(linkaddr);
	}

	/**
	 * Fetches the next added app in turn.
	 */
	public void initPushAd() {
		if (pushappnames.isEmpty())
			return;
		int index = nextpushad % pushappnames.size();
		nextpushad = index + 1;
		fetchPushAd(pushappnames.get(index), pushapppictures.get(index));
	}

	/**
	 * The fetch succeeds when the picture loads; a failed fetch leaves no ad fetched.
	 */
	public void fetchPushAd(String appname, int linkaddr) {
		pushadname = null;
		pushadpicture = loadPicture(linkaddr);
		if (pushadpicture != null)
			pushadname = appname;
	}

	public boolean ifSucFetchPushAd() {
		return pushadpicture != null;
	}

	public void showPushAd() {
		if (pushadpicture == null)
			return;
		final String appname = pushadname;
		final Drawable picture = pushadpicture;
		pushadname = null;
		pushadpicture = null;
		handle.post(new Runnable() {
			public void run() {
				final Dialog dialog = fullScreenDialog();
				LinearLayout layout = column();
				ImageView image = new ImageView(currentactivity);
				image.setImageDrawable(picture);
				image.setContentDescription(appname);
				image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						callback.onPushAdClickListener();
						callback.onPushAdClickListener(appname);
						openStore(appname);
						dialog.dismiss();
					}
				});
				layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
				layout.addView(button("Close", new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						callback.onPushAdCloseListener();
					}
				}));
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						callback.onPushAdCloseListener();
					}
				});
				dialog.setContentView(layout);
				dialog.show();
				callback.onPushAdStartListener();
				callback.onPushAdStartListener(appname);
			}
		});
	}

	/**
	 * Prepares a wall of the apps added so far: 1 lays it out for landscape, 0 for portrait.
	 */
	public void initAppWall(int isLandScape) {
		appwallcount = pushappnames.size();
		appwalllandscape = isLandScape == 1;
	}

	public boolean ifSucFetchAppWall() {
		return appwallcount > 0;
	}

	public void showAppAll() {
		showAppWall(false);
	}

	/**
	 * The same wall with an Exit control, which tells the game the player chose to quit.
	 */
	public void showExitAppAll() {
		showAppWall(true);
	}

	private void showAppWall(final boolean withexit) {
		if (!ifSucFetchAppWall())
			return;
		handle.post(new Runnable() {
			public void run() {
				final Dialog dialog = fullScreenDialog();
				LinearLayout layout = column();
				LinearLayout apps = new LinearLayout(currentactivity);
				apps.setOrientation(appwalllandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
				for (int index = 0; index < appwallcount; index++) {
					final String appname = pushappnames.get(index);
					LinearLayout app = column();
					ImageView image = new ImageView(currentactivity);
					image.setImageDrawable(loadPicture(pushapppictures.get(index)));
					app.addView(image);
					TextView name = new TextView(currentactivity);
					name.setText(appname);
					app.addView(name);
					app.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							callback.onAppWallClickListener(appname);
							openStore(appname);
						}
					});
					apps.addView(app, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				}
				layout.addView(apps, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
				layout.addView(button("Close", new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						callback.onAppWallClose();
					}
				}));
				if (withexit) {
					layout.addView(button("Exit", new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							callback.onAppWallExitApplication();
						}
					}));
				}
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						callback.onAppWallClose();
					}
				});
				dialog.setContentView(layout);
				dialog.show();
			}
		});
	}

	/**
	 * The video is fetched when the file exists; it is shown at the given size.
	 */
	public void initLocalVideo(String path, int width, int height) {
		videopath = new File(path).isFile() ? path : null;
		videowidth = width;
		videoheight = height;
	}

	public boolean ifSucLocalVideo() {
		return videopath != null;
	}

	/**
	 * The end of the video, a tap or Back closes it, and each close is reported once.
	 */
	public void showLocalVideo() {
		if (videopath == null)
			return;
		final String path = videopath;
		handle.post(new Runnable() {
			public void run() {
				final Dialog dialog = fullScreenDialog();
				FrameLayout layout = new FrameLayout(currentactivity);
				VideoView video = new VideoView(currentactivity);
				video.setContentDescription(new File(path).getName());
				video.setVideoPath(path);
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						dialog.dismiss();
					}
				});
				video.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				layout.addView(video, new FrameLayout.LayoutParams(videowidth, videoheight, Gravity.CENTER));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						callback.onLocalVideoCloseListener();
					}
				});
				dialog.setContentView(layout);
				dialog.show();
				video.start();
			}
		});
	}

	/**
	 * The Play Store app's page when it is installed, else the same page on the web.
	 */
	public void openStore(String name) {
		try {
			currentactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name)));
		} catch (ActivityNotFoundException e) {
			currentactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + name)));
		}
	}

	public void openStore() {
		openStore(currentactivity.getPackageName());
	}

	private Drawable loadPicture(int linkaddr) {
		try {
			return currentactivity.getResources().getDrawable(linkaddr, null);
		} catch (Exception e) {
			Log.e("AdPlugInCore", "no picture " + linkaddr);
			return null;
		}
	}

	private Dialog fullScreenDialog() {
		return new Dialog(currentactivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	private LinearLayout column() {
		LinearLayout layout = new LinearLayout(currentactivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(currentactivity);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}
}
