/*
 * Provides a base activity that logs every lifecycle call under one tag and assembles a screen in
 * two steps. A subclass first stores a layout, and optionally a title string resource, with
 * initStandValues. Then goStand sets that layout as content, binds ButterKnife fields to its
 * views, and shows the support action bar with an up button and a title. Both init methods and
 * goStand return this, so calls can be chained. The up button and a back press close the activity
 * unless a fragment is popped first.
 */
package pack.hx.own;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.ctrl.interfaces.UInterface;

/**
 * 标准化的Activity,其中拥有标准的解决方案和一些通用的工具.
 * 1.可适配的ActionBar;
 * 2.可适配的ButterKnife;
 * 3.默认提供的标准的init方法;
 * 4.placeholder占位方法;
 */
public class StandActivity extends AppCompatActivity implements UInterface {

	private static final String TAG = "StandLifecycle";
	/**
	 * Both flags are applied through setDisplayOptions, which replaces every display option bit at
	 * once, so flags outside these two are cleared.
	 */
	private static final int Options = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE;

	//Activity装配层布局
	@LayoutRes
	private int layoutRes;
	//需要处理的页面抬头
	@StringRes
	private int titleRes;


	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "Stand is onCreate() now.");
	}

	@Override
	public void onStart () {
		super.onStart();
		Log.i(TAG, "Stand is onStart() now.");
	}

	@Override
	public void onResume () {
		super.onResume();
		Log.i(TAG, "Stand is onResume() now.");
	}

	@Override
	public void onPause () {
		super.onPause();
		Log.i(TAG, "Stand is onPause() now.");
	}

	@Override
	public void onStop () {
		super.onStop();
		Log.i(TAG, "Stand is onStop() now.");
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		Log.i(TAG, "Stand is onDestroy() now.");
	}

	/**
	 * 初始化标准Activity的信息内容
	 * 1.绑定给Activity的关键值(提供层布局,页面主名称)
	 *
	 * @param layoutRes 加载xml布局,传入提供的布局名
	 * @param titleRes  需要加载在ActionBar上的名称
	 * @return 返回当前的StandActivity保证手动创建的延展使用
	 */
	public StandActivity initStandValues(@LayoutRes int layoutRes, @StringRes int titleRes)
			throws IllegalArgumentException {
		this.layoutRes = layoutRes;
		this.titleRes = titleRes;
		return this;
	}

	/**
	 * 初始化标准的Activity只绑定布局内容.
	 *
	 * @param layoutRes 传入当前需要加载的布局对象.
	 * @return 返回this以便扩展使用
	 */
	public StandActivity initStandValues (@LayoutRes int layoutRes) {
		this.layoutRes = layoutRes;
		return this;
	}

	/**
	 * 使用titleRes设置SupportActionBar
	 */

	private void setupActionBar () {
		// Needs a theme or toolbar that provides an action bar; getSupportActionBar returns null
		// otherwise.
		ActionBar actionBar = getSupportActionBar();
		//设置ToolBar状态栏
		actionBar.show();
		actionBar.setDisplayOptions(Options);
		//确定需要展示的字符串
		actionBar.setTitle(titleRes);
		//显示返回按钮
		actionBar.setDisplayHomeAsUpEnabled(true);
		//显示标题
		actionBar.setDisplayShowTitleEnabled(true);
	}

	/**
	 * 自定义使用SupportActionBar使用
	 *
	 * @param titleContent 需要填充的标题
	 */
	private void setupActionBar (String titleContent) {
		ActionBar actionBar = getSupportActionBar();
		//设置ToolBar状态栏
		actionBar.show();
		actionBar.setDisplayOptions(Options);
		//确定需要展示的字符串
		actionBar.setTitle(titleContent);
		//显示返回按钮
		actionBar.setDisplayHomeAsUpEnabled(true);
		//显示标题
		actionBar.setDisplayShowTitleEnabled(true);
	}
	/**
	 * 最后加载视图并装配StandActivity
	 *
	 * @param hasMenu 是否应用菜单(当前未使用)
	 * @return 返回当前的StandActivity保证手动创建的延展使用
	 */
	public StandActivity goStand (boolean hasMenu) {
		// Needs initStandValues first; content must be set before ButterKnife.bind, which looks up
		// views in it.
		setContentView(layoutRes);
		ButterKnife.bind(this);
		//对actionBar进行推荐设置
		setupActionBar();
		return this;
	}

	/**
	 * 在$initStandValues()下,apply其中,
	 * 这个是针对如果我想设置titleRes的值时候,但是懒得手动创建资源.
	 *
	 * @param titleContent 设置标题内容
	 * @return 返回当前的StandActivity保证手动创建的延展使用
	 */
	public StandActivity goStand (String titleContent) {
		setContentView(layoutRes);
		ButterKnife.bind(this);
		// Uses the given text, so titleRes need not be set.
		setupActionBar(titleContent);
		return this;
	}

	/**
	 * 设置菜单(或后退)按钮操作.
	 *
	 * @param menuItem {MenuItem}
	 * @return 按钮按压处理
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem menuItem) {
		// home is the up button shown by setupActionBar; other items go to the default handler.
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				//返回上一页
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}

	/**
	 * Callback left empty; subclasses may override it.
	 */
	@Override
	public void onUiSuccess () {
	}

	@Override
	public void onUiFailure (String errorType, String reason) {
	}

	@Override
	public void onRecovery () {
	}

	@Override
	public void onBackPressed() {
		// Read before super, which pops the top fragment if there is one; finish runs only when
		// nothing was popped, e.g. when the count is 0.
		boolean popsFragment = getSupportFragmentManager().getBackStackEntryCount() > 0;
		super.onBackPressed();
		if (!popsFragment)
			finish();
	}

	public StandActivity getExtendActivity () {
		return this;
	}

}
