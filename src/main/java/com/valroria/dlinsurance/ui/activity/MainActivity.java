/*
 * Hosts a three-tab FragmentTabHost beside a DragLayout side panel with the user's avatar, name, a
 * login/logoff action, a wifi switch, cache size and version. onCreate sets the layout, registers
 * on the event bus, binds views, fills the panel, then builds the tabs. initDragLayout picks
 * between login listeners and profile/logoff listeners from preference flags and the stored
 * UserInfo row. Bus events RefreshUserInfo and UpdateEvent later repaint the avatar and swap
 * listeners; the activity unregisters in onDestroy.
 */
package com.valroria.dlinsurance.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.github.snowdream.android.app.DownloadTask;
import com.google.common.base.Strings;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.events.BusProvider;
import com.valroria.dlinsurance.ctrl.events.UpdateEvent;
import com.valroria.dlinsurance.obj.dbs.UserInfo;
import com.valroria.dlinsurance.ui.activity.user.PersonalInfoEditActivity;
import com.valroria.dlinsurance.ui.br.RefreshUserInfo;
import com.valroria.dlinsurance.ui.fragment.CourseCategoryFragment;
import com.valroria.dlinsurance.ui.fragment.OpenCourseFragment;
import com.valroria.dlinsurance.ui.fragment.PrivacyFragment;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import pack.hx.helpers.androidUtils.AppUtils;
import pack.hx.helpers.androidUtils.CleanManager;
import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.updater.AbstractUpdateListener;
import pack.hx.updater.UpdateFormat;
import pack.hx.updater.UpdateInfo;
import pack.hx.updater.UpdateManager;
import pack.hx.updater.UpdateOptions;
import pack.hx.updater.UpdatePeriod;
import pack.hx.widgets.circleview.CircleImageView;
import pack.hx.widgets.dragview.DragLayout;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.switchbutton.SwitchButton;

public class MainActivity extends FragmentActivity{

	/**
	 * These bound fields are null until ButterKnife.bind runs in onCreate.
	 */
	@Bind(android.R.id.tabhost) FragmentTabHost mTabHost;
	@Bind(R.id.icp_nameTV) TextView icp_nameTV;
	@Bind(R.id.icp_clCacheTV) TextView icp_clCacheTV;
	@Bind(R.id.icp_logoffTV) TextView icp_logoffTV;
	@Bind(R.id.icp_versionTV) TextView icp_versionTV;
	/**
	 * Looked up by hand in initDragLayout rather than bound, and closed by the login and logoff
	 * listeners.
	 */
	public DragLayout main_dragLayout;// concise personal information

	/**
	 * Current user's stored row; replaced by initDragLayout, the profile click, and both bus
	 * handlers, and may be null when no row matches.
	 */
	private UserInfo userInfo;
	private SwitchButton icp_wifiSwc;
	private CircleImageView icp_avaCIV;

	@OnClick(R.id.icp_versionLL)
	public void toCheckNewUpdate(){
		checkOutUpdate(this);
	}

	@OnClick(R.id.icp_clCacheLL)
	public void toClearCache(){
		// If updateCacheView throws, the completion toast is skipped and only the stack trace is
		// printed.
		CleanManager.clearAllCache(MainActivity.this);
		try {
			updateCacheView();
			ViewUtils.showToast(MainActivity.this, "缓存清除完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.icp_aboutLL)
	public void toAboutUs(){
		startActivity(new Intent(getApplicationContext(), AboutActivity.class));
	}

	@OnClick(R.id.icp_feedbackLL)
	public void feedback(){
		startActivity(new Intent(getApplicationContext(), FeedBackActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registering lets the bus deliver to the @Subscribe methods below until onDestroy
		// unregisters.
		BusProvider.gainBus().register(this);
		// Must run before initDragLayout and setupTabHost, which use the bound icp_* views and
		// mTabHost.
		ButterKnife.bind(this);
		initDragLayout();
		setupTabHost();
		try {
			// A failure in the automatic update check is printed and swallowed so the activity
			// still opens.
			AppUtils.checkUpdate(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDragLayout(){
		main_dragLayout = (DragLayout) findViewById(R.id.main_dragLayout);
		icp_wifiSwc = (SwitchButton) findViewById(R.id.icp_wifiSwc);
		icp_avaCIV = (CircleImageView) findViewById(R.id.icp_avaCIV);
		// For a version name of "1.2" the label reads "V1.2".
		icp_versionTV.setText("V" + AppUtils.getAppVersionName(icp_versionTV.getContext()));
		// Three states follow: the flag unset shows login actions; the flag set with user_id "0"
		// also shows login actions; any other id loads the profile.
		boolean hasBeenLogin = PfsUtil.readBoolean("dyc_pfs", "has_been_logged");
		if (!hasBeenLogin) {
			icp_avaCIV.setImageResource(R.mipmap.privacy_head);
			icp_nameTV.setText(R.string.no_login);
			View.OnClickListener toLoginListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CompUtils.jumpTo(MainActivity.this, LoginActivity.class);
					// After starting login, the first tab is selected.
					mTabHost.setCurrentTab(0);
				}
			};
			icp_avaCIV.setOnClickListener(toLoginListener);
			icp_nameTV.setOnClickListener(toLoginListener);
			icp_logoffTV.setOnClickListener(toLoginListener);
			icp_logoffTV.setText(R.string.string_login);
		}else {
			final String userId = PfsUtil.readString("user_pfs", "user_id");
			final String userAccount = PfsUtil.readString("user_pfs", "user_account");
			// "0" is the user_id that clearNecessaryPfs writes for a logged-off user.
			if (userId.equals("0")) {
				icp_avaCIV.setImageResource(R.mipmap.privacy_head);
				icp_nameTV.setText(R.string.no_login);
				View.OnClickListener toLoginListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CompUtils.jumpTo(MainActivity.this, LoginActivity.class);
						mTabHost.setCurrentTab(0);
						main_dragLayout.close(true);
					}
				};
				icp_avaCIV.setOnClickListener(toLoginListener);
				icp_nameTV.setOnClickListener(toLoginListener);
				icp_logoffTV.setOnClickListener(toLoginListener);
				icp_logoffTV.setText(R.string.string_login);
			}else {
				// Matches on both id and account; executeSingle yields null when no row matches,
				// leaving the layout's avatar and name while the listeners below are still
				// installed.
				userInfo = new Select().from(UserInfo.class).where("userId = ? AND userAccount = ?", userId, userAccount).executeSingle();
				//set avatar and name
				if (userInfo != null) {
					if (Strings.isNullOrEmpty(userInfo.getUserPortrait())) {
						icp_avaCIV.setImageResource(R.mipmap.privacy_head);
					}else {
						// Picasso loads the portrait asynchronously, showing the default head
						// while loading and on failure.
						Picasso.with(this).load(userInfo.getUserPortrait()).error(R.mipmap.privacy_head).placeholder(getResources().getDrawable(R.mipmap.privacy_head)).into(icp_avaCIV);
					}
					icp_nameTV.setText(userInfo.getUserName());
				}
				// listeners
				View.OnClickListener toPersonalInfoListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-queried on every click so edits saved since the panel was filled
						// reach the edit screen.
						userInfo = new Select().from(UserInfo.class).where("userId = ? AND userAccount = ?", userId, userAccount).executeSingle();
						CompUtils.jumpTo(MainActivity.this, PersonalInfoEditActivity.class, "UserInfo", userInfo);
					}
				};
				icp_avaCIV.setOnClickListener(toPersonalInfoListener);
				icp_nameTV.setOnClickListener(toPersonalInfoListener);
				icp_logoffTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logoff resets the preferences, starts login with NEW_TASK|CLEAR_TASK to
						// drop the existing task, closes the panel and finishes this activity.
						clearNecessaryPfs();
						int clearFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
						CompUtils.jumpOfFlag(MainActivity.this, LoginActivity.class, clearFlag);
						main_dragLayout.close(true);
						mTabHost.setCurrentTab(0);
						finish();
					}
				});
				icp_logoffTV.setText(R.string.string_log_off);
			}
		}
		//pfs wifi switch button and cache size
		CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PfsUtil.savePfs("sys_pfs", "is_under_wifi_watch", isChecked);
			}
		};
		// The listener is attached before restoring the saved state, so a restore that changes the
		// switch writes the same value back.
		icp_wifiSwc.setOnCheckedChangeListener(checkedChangeListener);
		boolean switchLastState = PfsUtil.readBoolean("sys_pfs", "is_under_wifi_watch");
		icp_wifiSwc.setChecked(switchLastState);
		try {
			// On failure the cache label keeps its layout text.
			updateCacheView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		main_dragLayout.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onDrag(float percent) {
			}
		});
	}
	private void setupTabHost(){
		// setup must precede addTab; fragments are placed in realTabContent.
		mTabHost.setup(this,getSupportFragmentManager(), R.id.realTabContent);
		View indicator = getIndicatorView(R.string.string_open_course, getResources().getDrawable(R.drawable.selector_tabhost_open), R.layout.item_tabhost);
		// Tab 0 is the open-course tab that the login listeners select with setCurrentTab(0).
		mTabHost.addTab(mTabHost.newTabSpec("Home").setIndicator(indicator), OpenCourseFragment.class, null);
		indicator = getIndicatorView(R.string.string_category, getResources().getDrawable(R.drawable.selector_tabhost_category), R.layout.item_tabhost);
		mTabHost.addTab(mTabHost.newTabSpec("Recommend").setIndicator(indicator), CourseCategoryFragment.class, null);
		indicator = getIndicatorView(R.string.string_privacy, getResources().getDrawable(R.drawable.selector_tabhost_privacy), R.layout.item_tabhost);
		mTabHost.addTab(mTabHost.newTabSpec("Privacy").setIndicator(indicator), PrivacyFragment.class, null);
	}
	/**
	 * Inflates a fresh indicator with no parent and fills in its label and icon; each tab needs
	 * its own view instance.
	 */
	private View getIndicatorView(int tabString, Drawable icon, int layoutId){
		View view = getLayoutInflater().inflate(layoutId, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_contentTV);
		tv.setText(tabString);
		ImageView iv = (ImageView) view.findViewById(R.id.tab_contentIV);
		iv.setImageDrawable(icon);
		return view;
	}
	
	// show current cache size.
	void updateCacheView() throws Exception{
		String cacheSize = CleanManager.getTotalCacheSize(MainActivity.this);
		icp_clCacheTV.setText(cacheSize);
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling the destroyed activity.
        BusProvider.gainBus().unregister(this);
    }
	@Subscribe
    public void refreshUserInfoViews(RefreshUserInfo event) {
        if (event != null) {
        	userInfo=event.getUserInfo();
        	Bitmap userAvatar = event.getUserAvatarBmp();
			if (userInfo!=null) {
				if (userAvatar==null) {
					if (Strings.isNullOrEmpty(userInfo.getUserPortrait())) {
						icp_avaCIV.setImageResource(R.mipmap.privacy_head);
					}else{
						Picasso.with(this).load(userInfo.getUserPortrait()).placeholder(R.mipmap.privacy_head).error(R.mipmap.privacy_head).into(icp_avaCIV);
					}
					icp_nameTV.setText(userInfo.getUserName());
				}else{
					// In this branch the name text is left as it was.
					icp_avaCIV.setImageBitmap(userAvatar);
				}
			}
			View.OnClickListener toPersonalInfoListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field at click time, so a later event or updateAvatar changes what
					// is passed.
					CompUtils.jumpTo(MainActivity.this, PersonalInfoEditActivity.class, "UserInfo", userInfo);
				}
			};
			icp_avaCIV.setOnClickListener(toPersonalInfoListener);
			icp_nameTV.setOnClickListener(toPersonalInfoListener);
			icp_logoffTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearNecessaryPfs();
					int clearFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
					CompUtils.jumpOfFlag(MainActivity.this, LoginActivity.class, clearFlag);
					main_dragLayout.close(true);
					finish();
				}
			});
			icp_logoffTV.setText(R.string.string_log_off);
        }
    }


	/**
	 * True during the window after a first back press, when a second press exits.
	 */
	private boolean is2CallBack = false;// used to check whether quiting the app.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press shows a toast and opens the window; a second kills the process. Other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!is2CallBack) {
				is2CallBack = true;
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// The posted reset ends the window after 2500 ms: a press at 0 s then 1 s kills
				// the process, while a second press at 3 s only shows the toast again.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						is2CallBack = false;
					}
				}, 2500);
			}else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			// Consuming the back key keeps the default handling from finishing the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * clean user info from preference file when log off.
	 */
	private void clearNecessaryPfs(){
		// These values steer the next initDragLayout into the not-logged-in branch.
		PfsUtil.updatePfs("user_pfs", "user_account", "anonymous");
		PfsUtil.updatePfs("user_pfs", "user_id", "0");
		PfsUtil.updatePfs("user_pfs", "current_status", "anonymous");
		PfsUtil.updatePfs("dyc_pfs", "has_been_logged", false);
	}

	/**
	 * Builds check options with JSON format, a zero update period, package-name checking, and
	 * neither forced nor automatic update, then runs the check with a listener that shows a dialog
	 * only when an update is reported.
	 */
	private void checkOutUpdate (Context context) {
		UpdateManager manager = new UpdateManager(context);
		UpdateOptions options = new UpdateOptions.Builder(context)
				.checkUrl("https://raw.github.com/snowdream/android-autoupdate/master/docs/test/updateinfo.xml")
				.updateFormat(UpdateFormat.JSON)
				.updatePeriod(new UpdatePeriod(0))
				.checkPackageName(true)
				.forceUpdate(false)
				.autoUpdate(false)
				.build();
		manager.check(context, options, new AbstractUpdateListener() {
				@Override
				public void onShowUpdateUI(UpdateInfo updateInfo) {
					// The dialog is built from the listener's own context; only the negative
					// button dismisses it explicitly.
					new MaterialDialog.Builder(getContext())
							.backgroundColorRes(R.color.material_white)
							.title("升级提示")
							.titleColor(R.color.material_black)
							.content("新版本修复了一些提示语，优化了UI。")
							.positiveText("升级")
							.negativeText("暂不升级")
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									super.onPositive(dialog);
								}
								@Override
								public void onNegative(MaterialDialog dialog) {
									super.onNegative(dialog);
									dialog.dismiss();
								}
							}).show();
				}
				@Override
				public void onShowUpdateProgressUI(UpdateInfo updateInfo, DownloadTask task, int totalbyte) {
				}

				@Override
				public void onShowNoUpdateUI() {
				}
				@Override
				public void ExitApp() {
					Log.i("CheckUpdate","ExitApp");
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});

	}

	@Subscribe
	public void updateAvatar(UpdateEvent event){
		// Only a non-null bitmap is applied. The user's row is then re-read from the store so the
		// cached field matches it; the name is not changed.
		if (event.resBmp!=null) {
			icp_avaCIV.setImageBitmap(event.resBmp);
			final String userId = PfsUtil.readString("user_pfs", "user_id");
			final String userAccount = PfsUtil.readString("user_pfs", "user_account");
			userInfo = new Select().from(UserInfo.class).where("userId = ? AND userAccount = ?", userId, userAccount).executeSingle();
		}
	}
}
