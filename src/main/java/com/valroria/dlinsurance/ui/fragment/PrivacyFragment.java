/*
 * Shows the signed-in user's profile header and a fixed five-entry menu. It reads the current user
 * id and account from preferences, then the matching UserInfo row from the local database.
 * onCreateView binds the views and fills them once; after that, two bus subscriptions and the
 * results returning from the activation and edit pages keep the header current. The fragment
 * registers on the bus in onAttach and unregisters in onDetach, so events reach it only between
 * those calls. canGoInfoPage and userInfo are set during the first fill and read later by the
 * click and result handlers.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.activeandroid.query.Select;
import com.google.common.base.Strings;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.events.BusProvider;
import com.valroria.dlinsurance.ctrl.events.UpdateEvent;
import com.valroria.dlinsurance.obj.SingleListOption;
import com.valroria.dlinsurance.obj.dbs.UserInfo;
import com.valroria.dlinsurance.ui.activity.ActivatedActivity;
import com.valroria.dlinsurance.ui.activity.CourseCollectActivity;
import com.valroria.dlinsurance.ui.activity.DownloadManagerActivity;
import com.valroria.dlinsurance.ui.activity.MainActivity;
import com.valroria.dlinsurance.ui.activity.user.PersonalInfoEditActivity;
import com.valroria.dlinsurance.ui.activity.user.PlayHistoryActivity;
import com.valroria.dlinsurance.ui.activity.user.UserSignActivity;
import com.valroria.dlinsurance.ui.br.RefreshUserInfo;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pack.hx.helpers.adapters.quickadapter.BaseAdapterHelper;
import pack.hx.helpers.adapters.quickadapter.QuickAdapter;
import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.ViewUtils;

public class PrivacyFragment extends Fragment {

	/**
	 * 激活页码
	 */
	private static final int AC_CODE = 0x190;
	/**
	 * 修改页码
	 */
	private static final int EDIT_CODE = 0x191;
	/**
	 * 是否可以进入用户信息页面
	 */
	private boolean canGoInfoPage;
	/**
	 * 用户信息实体类
	 */
	private UserInfo userInfo;

	/**
	 * 入口选项
	 */
	@Bind(R.id.pcy_optsLV)
	ListView pcy_optsLV;
	/**
	 * 用户头像
	 */
	@Bind(R.id.pcy_avaIV)
	ImageView pcy_avaIV;
	/**
	 * 是否激活
	 */
	@Bind(R.id.pcy_isActivated)
	ImageView pcy_isActivated;
	/**
	 * 用户姓名
	 */
	@Bind(R.id.pcy_nameTV)
	TextView pcy_nameTV;
	/**
	 * 所属公司
	 */
	@Bind(R.id.pcy_firmTV)
	TextView pcy_firmTV;

	@OnClick(R.id.pcy_infoLL)
	public void enterPcyInfo() {
		// This is true only when the first fill found a real, non-zero user id, so a logged-out
		// header ignores taps; userInfo is handed to the edit page under the key UserInfo with
		// EDIT_CODE as the request code.
		if (canGoInfoPage) {
			// 传递个人信息
			CompUtils.jumpWithResult(PrivacyFragment.this, PersonalInfoEditActivity.class, "UserInfo", userInfo, EDIT_CODE);
		}
	}

	@OnItemClick(R.id.pcy_optsLV)
	public void entranceGo(int position) {
		// Positions follow the order of itemNamesArray in initViewWithData, e.g. tapping the third
		// row (position 2) opens the collection page; position 1 only shows a toast and any other
		// position does nothing.
		switch (position) {
		// 签到
		case 0:
			CompUtils.jumpTo(getActivity(), UserSignActivity.class);
			break;
		// 积分
		case 1:
			ViewUtils.showToast(getActivity(), "此功能暂时不开放");
			break;
		// 收藏
		case 2:
			CompUtils.jumpTo(getActivity(), CourseCollectActivity.class);
			break;
		// 记录
		case 3:
			CompUtils.jumpTo(getActivity(), PlayHistoryActivity.class);
			break;
		// 下载
		case 4:
			CompUtils.jumpTo(getActivity(), DownloadManagerActivity.class);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_privacy, container, false);
		// Binding must come before initViewWithData, which writes straight into the bound views.
		ButterKnife.bind(this, view);
		initViewWithData();
		return view;
	}

	/**
	 * 视图初始化
	 */
	private void initViewWithData() {
		String userId = PfsUtil.readString("user_pfs", "user_id");
		String userAccount = PfsUtil.readString("user_pfs", "user_account");

		// A missing id and the id "0" both produce the same logged-out header, whose avatar tap
		// opens the drag layout; the cast there requires the host to be MainActivity.
		if (Strings.isNullOrEmpty(userId)) {
			// 未登录
			pcy_avaIV.setImageResource(R.mipmap.privacy_head);
			pcy_avaIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).main_dragLayout.open(true);
				}
			});
			pcy_nameTV.setText("未登录");
			pcy_firmTV.setText("");
		} else if (userId.equals("0")) {
			// 用户ID为0，按未登录处理
			pcy_avaIV.setImageResource(R.mipmap.privacy_head);
			pcy_avaIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).main_dragLayout.open(true);
				}
			});
			pcy_nameTV.setText("未登录");
			pcy_firmTV.setText("");
		} else {
			// 可以进入用户信息编辑页
			canGoInfoPage = true;
			// Matches on both the stored id and the account; if several rows match, the RANDOM()
			// ordering means executeSingle returns any one of them.
			userInfo = new Select().from(UserInfo.class).where("userId = ? AND userAccount = ?", userId, userAccount).orderBy("RANDOM()").executeSingle();

			if (Strings.isNullOrEmpty(userInfo.getUserPortrait())) {
				pcy_avaIV.setImageResource(R.mipmap.privacy_head);
			} else {
				Picasso.with(getActivity()).load(userInfo.getUserPortrait()).error(R.mipmap.privacy_head)
						.placeholder(getResources().getDrawable(R.mipmap.privacy_head)).into(pcy_avaIV);
			}
			pcy_nameTV.setText(userInfo.getUserName());
			// The company name is shown when present, otherwise the occupation type is shown
			// instead.
			pcy_firmTV.setText(Strings.isNullOrEmpty(userInfo.getOccupiersName()) ? userInfo.getOccupationType() : userInfo.getOccupiersName());

			// Any value other than 1 counts as not activated here: the off icon is shown, and
			// tapping it opens the activation page with AC_CODE.
			if (userInfo.getIsActivated() != 1) {
				pcy_isActivated.setImageDrawable(getResources().getDrawable(R.mipmap.activation_off));
				pcy_isActivated.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CompUtils.jumpForResult(PrivacyFragment.this, ActivatedActivity.class, AC_CODE);
					}
				});
			} else {
				pcy_isActivated.setImageDrawable(getResources().getDrawable(R.mipmap.activation_on));
			}
		}

		// Data Initialize
		final String[] itemNamesArray = new String[] { "签到", "积分", "收藏", "记录", "下载" };
		// Icons pair with names by index, so both arrays must keep the same length and the same
		// order as the switch in entranceGo.
		final int[] iconResArray = new int[] { R.mipmap.privacy_sign, R.mipmap.privacy_integral, R.mipmap.privacy_collection, R.mipmap.privacy_record, R.mipmap.privacy_download };
		List<SingleListOption> optionsList = new ArrayList<SingleListOption>(5);
		for (int i = 0; i < itemNamesArray.length; i++) {
			SingleListOption option = new SingleListOption();
			option.setOptionIcon(iconResArray[i]);
			option.setOptionTitle(itemNamesArray[i]);
			optionsList.add(option);
		}

		// Each row takes its title and icon from one SingleListOption.
		QuickAdapter<SingleListOption> optionAdapter = new QuickAdapter<SingleListOption>(getActivity(), R.layout.item_privacy_options) {
			@Override
			protected void convert(BaseAdapterHelper helper, SingleListOption item) {
				helper.setText(R.id.ipo_choiceTV, item.getOptionTitle());
				helper.setImageResource(R.id.ipo_iconIV, item.getOptionIcon());
			}
		};
		optionAdapter.addAll(optionsList);

		pcy_optsLV.setAdapter(optionAdapter);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 事件总线注册
		BusProvider.gainBus().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 事件总线解除注册
		BusProvider.gainBus().unregister(this);
	}

	/**
	 * 从事件总线接收事件，更新视图信息
	 * 
	 * @param event
	 *            刷新用户信息事件
	 */
	@Subscribe
	public void refreshUserInfoViews(RefreshUserInfo event) {

		// Unlike the first fill, an activation value other than 0 or 1 leaves the icon as it was,
		// and an empty company name shows a fixed placeholder text rather than the occupation
		// type; the name text is not updated.
		if (event != null) {

			userInfo = event.getUserInfo();
			if (userInfo != null) {
				Picasso.with(getActivity()).load(userInfo.getUserPortrait()).placeholder(R.mipmap.privacy_head).error(R.mipmap.privacy_head).into(pcy_avaIV);

				int activatedInt = userInfo.getIsActivated();
				switch (activatedInt) {
				case 0:
					pcy_isActivated.setImageResource(R.mipmap.activation_off);
					break;
				case 1:
					pcy_isActivated.setImageResource(R.mipmap.activation_on);
					break;
				default:
					break;
				}

				boolean hasFirmName = !Strings.isNullOrEmpty(userInfo.getOccupiersName());
				pcy_firmTV.setText(hasFirmName ? userInfo.getOccupiersName() : "暂无公司");
			}

		}
	}

	/**
	 * 更新头像和公司信息，并重新读取用户信息
	 * 
	 * @param event
	 *            更新事件
	 */
	@Subscribe
	public void updateAvatar(UpdateEvent event) {
		// Either part of the event may be null and is then skipped; the user row is reloaded from
		// preferences in every case, so a later trip to the edit page starts from stored data.
		if (event.resBmp != null) {
			pcy_avaIV.setImageBitmap(event.resBmp);
		}
		if (event.firmAllInfo != null) {
			pcy_firmTV.setText(event.firmAllInfo.getCompanyAllName());
		}

		// 更新数据模型
		String userId = PfsUtil.readString("user_pfs", "user_id");
		String userAccount = PfsUtil.readString("user_pfs", "user_account");
		userInfo = new Select().from(UserInfo.class).where("userId = ? AND userAccount = ?", userId, userAccount).orderBy("RANDOM()").executeSingle();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The branch is chosen by resultCode, so the activation and edit pages must return AC_CODE
		// or EDIT_CODE as their result code.
		if (resultCode == AC_CODE) {
			// 信息由激活页面传递过来

			if (data != null) {
				// This local userInfo shadows the field, so an activation result updates only the
				// views, not the stored model.
				UserInfo userInfo = (UserInfo) data.getSerializableExtra("UserInfo");

				Picasso.with(getActivity()).load(userInfo.getUserPortrait()).placeholder(R.mipmap.privacy_head).error(R.mipmap.privacy_head).into(pcy_avaIV);

				int activatedInt = userInfo.getIsActivated();
				switch (activatedInt) {
				case 0:
					pcy_isActivated.setImageResource(R.mipmap.activation_off);
					break;
				case 1:
					pcy_isActivated.setImageResource(R.mipmap.activation_on);
					break;
				default:
					break;
				}

				boolean hasFirmName = !Strings.isNullOrEmpty(userInfo.getOccupiersName());
				pcy_firmTV.setText(hasFirmName ? userInfo.getOccupiersName() : "暂无公司");

			}
			
		} else if (resultCode == EDIT_CODE) {
			// 信息由信息修改页面传递过来
			userInfo = new Select().from(UserInfo.class).where("userId = ?", userInfo.getUserId()).executeSingle();
			
			// The avatar is taken from the userAvatar extra of the returned intent rather than
			// from the reloaded row.
			pcy_avaIV.setImageBitmap((Bitmap) data.getParcelableExtra("userAvatar"));
			pcy_nameTV.setText(userInfo.getUserName());
			pcy_firmTV.setText(userInfo.getOccupiersName());
			
			RefreshUserInfo rui = new RefreshUserInfo(userInfo);
			rui.setUserAvatarBmp((Bitmap) data.getParcelableExtra("userAvatar"));
			// Otto also delivers this event to this fragment's own refreshUserInfoViews, which
			// reapplies the portrait, the activation icon and the company text.
			BusProvider.gainBus().post(rui);
			
		}
	}
}
