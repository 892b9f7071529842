/*
 * Shows the user's profile from the UserInfo passed in the intent, lets the user switch into edit
 * mode from the options menu, and posts the edited profile to the server. loadBasicViews fills the
 * fields and spinners and sets up the avatar picker. A company lookup then turns the stored
 * company name into a firm id inside registerForm. registerForm is the shared state: the spinner
 * listeners, the company-choice result, the avatar crop and the lookup all write into it, and
 * editInfoOrSave copies the text fields in before it validates and sends. On success the local
 * tbl_UserInfo row is updated, an UpdateEvent carrying the chosen firm and avatar bitmap goes out
 * on the bus, and the screen finishes; error states go to onUiFailure, where a 400 fetches a new
 * token and resends.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.activeandroid.util.SQLiteUtils;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.events.BusProvider;
import com.valroria.dlinsurance.ctrl.events.UpdateEvent;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.RegisterForm;
import com.valroria.dlinsurance.obj.data.FirmAllInfo;
import com.valroria.dlinsurance.obj.dbs.UserInfo;
import com.valroria.dlinsurance.pj.DIApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pack.hx.camera_gallery.DefCallback;
import pack.hx.camera_gallery.EasyImage;
import pack.hx.cropper.Crop;
import pack.hx.helpers.androidUtils.AppUtils;
import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.materialedittext.MaterialEditText;
import pack.hx.widgets.materialspinner.MaterialBetterSpinner;

/**
 * 
 * 个人资料编辑
 * 
 * 
 */

public class PersonalInfoEditActivity extends StandActivity {

	/**
	 * Overlay that sits over the form while the screen is not in edit mode, so it catches taps and
	 * shows the edit hint. editInfoOrSave hides it on entering edit mode and shows it again after
	 * saving.
	 */
	@Bind(R.id.perDtl_coverBtn) View coverView;
	@Bind(R.id.personal_edit_account_et) public MaterialEditText accountET;                // 账号
	@Bind(R.id.personal_edit_realname_et) public MaterialEditText realNameET;	           // 真实姓名
	@Bind(R.id.personal_edit_idCard_et) public MaterialEditText idCardET;	               // 身份证号码
	@Bind(R.id.personal_edit_email_et) public MaterialEditText emailET;	                   // 邮箱
	@Bind(R.id.personal_edit_gender_rg) public RadioGroup genderRG;
	/**
	 * These two overlays are shown together when the occupation is the '无从业' case, or spinner
	 * position 12, and hidden otherwise. While shown, taps land on them and produce the coverHint
	 * toast.
	 */
	@Bind(R.id.pe_cover2Btn) public Button pe_cover2Btn;
	@Bind(R.id.pe_cover1Btn) public Button pe_cover1Btn;


	private MaterialBetterSpinner occupationSpinner, companySpinner, branchSpinner;
	private ImageView avaCIV; 
	private MaterialDialog dialog;
	private static final int 
	LAYOUT_RES = R.layout.activity_personal_info_edit,  // 布局
	TITLE_RES = R.string.string_personal_info_edit, // 标题资源ID
	DIALOG_MENU_RES = R.layout.layout_dialog_menu;

	/**
	 * Request codes for activity results. CHOOSE_COMPANY must also be the result code that
	 * CompanyChooseActivity returns, because onActivityResult checks both.
	 */
	private final int 
	CROP_CODE = 0x191,
	CHOOSE_COMPANY = 0x190;
	/**
	 * Occupation code parsed from str_arr_ocp_type_idx. It stays -1 until the user picks an
	 * occupation.
	 */
	private int typePosition = -1;
	/**
	 * Branch code taken from str_arr_branch_idx for the picked position, or empty when the
	 * position is negative.
	 */
	private String branchPositionIdx;
	private boolean isEditableMode;
	private FirmAllInfo firmAllInfo;
	private RegisterForm registerForm;
	/**
	 * Latest avatar bitmap: the default head image while loading or after a failure, the
	 * downloaded image, or the cropped photo. It is sent with the UpdateEvent and is null when no
	 * load ran and no crop was made.
	 */
	private Bitmap avaBmp;
	/** Held here: Picasso keeps only a weak reference to the avatar target. */
	private Target target;
	private String avatarFromBitmap;

	/**
	 * Creates the form once per activity instance, so it exists before onCreate and before any
	 * listener writes into it.
	 */
	public PersonalInfoEditActivity(){
		registerForm = new RegisterForm();
	}

	@OnClick(R.id.perDtl_coverBtn)
	public void toEditHint(){
		ViewUtils.showToast(this, "请点击'编辑'进入编辑模式!");
	}

	@OnClick({R.id.pe_cover2Btn, R.id.pe_cover1Btn})
	public void coverHint(View view){
		// Both cover buttons show the same message, so the id switch only separates them from any
		// other view.
		switch (view.getId()) {
		case R.id.pe_cover1Btn:
			ViewUtils.showToast(view.getContext(), "无从业时公司和公司级别不能选择");
			break;
		case R.id.pe_cover2Btn:
			ViewUtils.showToast(view.getContext(), "无从业时公司和公司级别不能选择");
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initStandValues receives the layout and title ids. loadBasicViews runs after it because
		// it calls findViewById.
		initStandValues(LAYOUT_RES, TITLE_RES).goStand(true);
		// A missing extra gives null. In that case loadBasicViews only looks up the four views and
		// sets nothing else up.
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		loadBasicViews(this, userInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_privacy_modify, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true for the two handled items consumes the selection; any other item goes to
		// the superclass.
		if (item.getItemId() == R.id.action_improve_personal_info) editInfoOrSave(item);
		else if (item.getItemId() == R.id.action_update_password) modifyPwd(item);
		else return super.onOptionsItemSelected(item);
		return true;
	}
	/**编辑个人资料*/
	public void editInfoOrSave(MenuItem item){
		// The first tap enters edit mode by hiding the cover and renaming the item. The next tap
		// copies the text fields into registerForm, validates them, sends the save, and returns to
		// view mode.
		if (!isEditableMode) {
			coverView.setVisibility(View.GONE);
			item.setTitle("保存");
			isEditableMode = true;
		} else if(registerForm != null){
			fillInForm(registerForm);
			// Checks run in order and stop at the first empty value with a toast. Edit mode stays
			// on so the user can correct the value.
			if (Strings.isNullOrEmpty(registerForm.getAccount())) {
				ViewUtils.showToast(this, "账号不能为空，请重新填写");
				return;
			} else if(Strings.isNullOrEmpty(registerForm.getRealName())){
				ViewUtils.showToast(this, "真实姓名不能为空，请重新填写");
				return ;
			} else if(Strings.isNullOrEmpty(registerForm.getIdCard())){
				ViewUtils.showToast(this, "身份证不正确，请输入正确的身份证");
				return ;
			} else if(Strings.isNullOrEmpty(registerForm.getEmail())){
				ViewUtils.showToast(this, "邮箱格式不正确，请输入正确的邮箱格式");
				return;
			} else if(Strings.isNullOrEmpty(registerForm.getOccupationType()+"")){
				ViewUtils.showToast(this, "从业类型不能为空，请重新填写");
				return;
			} else if(Strings.isNullOrEmpty(registerForm.getFirmName())){
				ViewUtils.showToast(this, "公司名称不能为空，请重新填写");
				return;
			}else if(Strings.isNullOrEmpty(registerForm.getFirmBranch())){
				ViewUtils.showToast(this, "公司级别不能为空，请重新填写");
				return;
			} 
			// Credentials come from the two preference files and the application uid. The save
			// result arrives asynchronously, so the screen returns to view mode right away.
			String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
			String deviceUid = DIApplication.getUid();
			String userId = PfsUtil.readString("user_pfs", "user_id");
			goTask(accessToken, deviceUid, userId, registerForm);
			coverView.setVisibility(View.VISIBLE);
			item.setTitle("编辑");
			isEditableMode = false;
		}
	}
	/**'修改密码'*/
	public void modifyPwd(MenuItem item){
		CompUtils.jumpTo(this, UpdatePswActivity.class);
	}
	/**初始化用户的基本信息*/
	private void loadBasicViews(Context context, final UserInfo userInfo){

		// These four views are looked up by hand rather than bound. With a null userInfo this
		// lookup is the only setup done.
		avaCIV = ((ImageView)findViewById(R.id.personal_edit_avatar_iv));
		occupationSpinner= ((MaterialBetterSpinner)findViewById(R.id.personal_edit_employment_type_sp));
		branchSpinner= ((MaterialBetterSpinner)findViewById(R.id.personal_edit_company_level_sp));
		companySpinner= ((MaterialBetterSpinner)findViewById(R.id.personal_edit_company_sp));
		if(userInfo != null){
			// 加载头像
			target = new Target() {
				// Until the download finishes, avaBmp holds the default head image.
				@Override public void onPrepareLoad(Drawable placeHolderDrawable) {
					avaBmp = BitmapFactory.decodeResource(getResources(),
							R.mipmap.privacy_head);
					avaCIV.setImageDrawable(placeHolderDrawable);
				}
				@Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					avaBmp = bitmap;
					avaCIV.setImageBitmap(bitmap);
					registerForm.setAvatarByBase64(Utils.toBase64(avaBmp));
				}
				@Override public void onBitmapFailed(Drawable errorDrawable) {
					avaBmp = BitmapFactory.decodeResource(getResources(),
							R.mipmap.privacy_head);
					avaCIV.setImageDrawable(errorDrawable);
				}
			};
			// Picasso delivers the image into target. A successful load also stores it as Base64
			// in registerForm, so an unchanged avatar is resent on save. An empty portrait URL
			// skips the load and shows the default image.
			if(userInfo != null && !Strings.isNullOrEmpty(userInfo.getUserPortrait())){
				Picasso.with(context).load(userInfo.getUserPortrait())
				.placeholder(R.mipmap.privacy_head).error(R.mipmap.privacy_head).into(target);
			}else{
				avaCIV.setImageResource(R.mipmap.privacy_head);
			}

			// 添加弹出菜单
			final View menuView = LayoutInflater.from(context).inflate(DIALOG_MENU_RES, null);
			// 弹出菜单
			dialog = new MaterialDialog.Builder(context)
			.customView(menuView, true)
			.cancelable(true).build();
			// 拍照上传
			View cameraTV = menuView.findViewById(R.id.cameraTV);
			// Camera and gallery both dismiss the dialog after starting EasyImage. The picked
			// image comes back through onActivityResult.
			cameraTV.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					EasyImage.openCamera(PersonalInfoEditActivity.this);
					dialog.dismiss();
				}
			});
			// 相册单选
			View galleryTV = menuView.findViewById(R.id.galleryTV);
			galleryTV.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					EasyImage.openGalleryPicker(PersonalInfoEditActivity.this);
					dialog.dismiss();
				}
			});
			// 点击头像
			avaCIV.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					dialog.show();
				}
			});
			// 加载个人信息
			String userAccount = userInfo.getUserAccount(); // 账号
			accountET.setText(userAccount);
			realNameET.setEnabled(false);
			String userRealName = userInfo.getUserName(); // 真实姓名
			realNameET.setText(userRealName);
			realNameET.setEnabled(true);
			String idCard = userInfo.getUserIdCard(); // 身份证号码
			idCardET.setText(idCard);
			idCardET.setEnabled(false);
			String email = userInfo.getUserEmail(); // 邮箱
			emailET.setText(email);
			int userGender = userInfo.getUserGender(); // 性别
			// Gender 0 selects male and any other value selects female. The listener writes
			// changes back into the passed UserInfo, while the value sent to the server is read
			// from the RadioGroup in fillInForm.
			genderRG.check(userGender == 0 ? R.id.personal_edit_male_rb :  R.id.personal_edit_female_rb);
			genderRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
					userInfo.setUserGender(checkedId == R.id.personal_edit_male_rb ? 0 : 1);
				}
			});
			// The company adapter holds only a placeholder entry. A tap opens
			// CompanyChooseActivity instead of choosing from the list.
			ArrayAdapter<String> occupationAdp = new ArrayAdapter<String>(this, 
					android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.str_arr_ocp_type));
			ArrayAdapter<String> companyAdp = new ArrayAdapter<String>(this, 
					android.R.layout.simple_spinner_dropdown_item,  new String[]{"请选择公司"});
			ArrayAdapter<String> branchAdp = new ArrayAdapter<String>(this, 
					android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.str_arr_branch));

			occupationSpinner.setAdapter(occupationAdp);
			companySpinner.setAdapter(companyAdp);
			branchSpinner.setAdapter(branchAdp);
			// 设置从业类型
			String[] strArrOcpType = getResources().getStringArray(R.array.str_arr_ocp_type);
			int lenOcp = strArrOcpType.length;
			// Looks for the stored occupation text in str_arr_ocp_type and saves its position as a
			// string. Each non-matching step writes 0, so no match leaves 0; a match at index 3,
			// for example, writes 0, 0, 0, then 3, and stops. This stores the array position,
			// while the occupation listener stores the code from str_arr_ocp_type_idx.
			for (int i = 0; i < lenOcp; i++) {
				if (strArrOcpType[i].equals(userInfo.getOccupationType())) {
					registerForm.setOccupationType(""+i);
					break;
				} else {
					registerForm.setOccupationType("0");
				}
			}
			// 设置公司级别
			String[] strArrBranch = getResources().getStringArray(R.array.str_arr_branch);
			int lenBranch = strArrBranch.length;
			// Same search for the branch text in str_arr_branch: the matching position, or 0 when
			// nothing matches.
			for (int i = 0; i < lenBranch; i++) {
				if (strArrBranch[i].equals(userInfo.getBranches())) {
					registerForm.setFirmBranch(""+i);
					break;
				} else {
					registerForm.setFirmBranch("0");
				}
			}
			// 设置公司名称
			String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
			// The three-argument goTask is the company lookup. It sends the token, the stored
			// company name and the occupation position, and on state 1 sets registerForm's firm id
			// from the first result.
			goTask(accessToken, 
					userInfo.getOccupiersName(), 
					registerForm.getOccupationType());
			occupationSpinner.setText(userInfo.getOccupationType());
			// The '无从业' occupation shows both covers and placeholder texts instead of the company
			// and branch names.
			if("无从业".equals(userInfo.getOccupationType())){
				pe_cover1Btn.setVisibility(View.VISIBLE);
				pe_cover2Btn.setVisibility(View.VISIBLE);
				companySpinner.setText("无从业公司");
				branchSpinner.setText("公司级别不能选择");
			}else{
				pe_cover1Btn.setVisibility(View.GONE);
				pe_cover2Btn.setVisibility(View.GONE);
				companySpinner.setText(userInfo.getOccupiersName());
				branchSpinner.setText(userInfo.getBranches());		
			}

			// 添加事件
			occupationSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override 
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					occupationSpinner.setPopup(false);
					// Position 12 gets the no-company treatment. Any other non-negative position
					// hides the covers, clears the chosen firm and asks for a new company. Both
					// set the occupation to the code at the same position in str_arr_ocp_type_idx,
					// which must parse as an integer. A negative position only resets the texts
					// and covers.
					if(position >= 0 && position != 12){
						pe_cover1Btn.setVisibility(View.GONE);
						pe_cover2Btn.setVisibility(View.GONE);
						String typeStr = getResources().getStringArray(R.array.str_arr_ocp_type_idx)
								[position];
						typePosition = Integer.parseInt(typeStr);
						registerForm.setOccupationType(typePosition+"");
						companySpinner.setText("请选择公司");
						registerForm.setFirmName(null);
					}else if (position == 12){
						companySpinner.setText("无从业公司");
						branchSpinner.setText("公司级别不能选择");
						pe_cover1Btn.setVisibility(View.VISIBLE);
						pe_cover2Btn.setVisibility(View.VISIBLE);
						String typeStr = getResources().getStringArray(R.array.str_arr_ocp_type_idx)
								[position];
						typePosition = Integer.parseInt(typeStr);
						registerForm.setOccupationType(typePosition+"");
					} else{
						companySpinner.setText("请选择公司");
						branchSpinner.setText("请选择分支机构");
						pe_cover1Btn.setVisibility(View.GONE);
						pe_cover2Btn.setVisibility(View.GONE);
					}
				}
			});

			companySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override 
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
					companySpinner.setPopup(false);
					String[] strArrOccupation = getResources().getStringArray(R.array.str_arr_ocp_type);
					// Maps the spinner's current text back to its position so the matching code is
					// sent as FIRM_IDX. Text not found in the list, such as an empty field, falls
					// back to position 0.
					int occupationIdx = getSpinnerSelectedId(strArrOccupation, 
							occupationSpinner.getText().toString());
					if(occupationIdx == -1) occupationIdx = 0;
					String idx = getResources().getStringArray(R.array.str_arr_ocp_type_idx)[occupationIdx];
					CompUtils.jumpWithResult(PersonalInfoEditActivity.this,
							CompanyChooseActivity.class, "FIRM_IDX",  idx, CHOOSE_COMPANY);

				}
			});

			branchSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override 
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					branchSpinner.setPopup(false);
					// The branch code comes from the parallel str_arr_branch_idx array, so it
					// needs at least as many entries as str_arr_branch.
					if(position >=0){
						String[] array = getResources().getStringArray(R.array.str_arr_branch_idx);
						branchPositionIdx = array[position];
					}else{ branchPositionIdx = ""; }
					registerForm.setFirmBranch(branchPositionIdx);
				}
			});
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result passes through EasyImage first. A picked image goes to the cropper with a
		// 1:1 aspect, and the crop returns under CROP_CODE below.
		EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefCallback() {
			@Override public void onImagePickError(Exception e, EasyImage.ImageSource source) {
				ViewUtils.showToast(getExtendActivity(), "获取头像失败,请重试");
			}
			@Override public void onImagePicked(File imageFile, 
					EasyImage.ImageSource source) {
				// Each crop is written to the same fixed file name in the cache directory.
				Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
				Crop.of(Uri.fromFile(imageFile), destination).withAspect(100, 100) // 设置裁剪框宽高比为1：1
				.start(getExtendActivity(), CROP_CODE);
			}
			@Override public void onCancelled(EasyImage.ImageSource source) {
				ViewUtils.showToast(getExtendActivity(), "获取头像失败,请重试");
			}
		});
		// 获取从业信息
		if(requestCode == CHOOSE_COMPANY && resultCode == CHOOSE_COMPANY){
			// The chosen firm's full name is shown in the spinner and its id goes into
			// registerForm. firmAllInfo is kept for the UpdateEvent.
			if(data.hasExtra("FirmAllInfo") 
					&& (data.getParcelableExtra("FirmAllInfo") != null) ){
				firmAllInfo =
						(FirmAllInfo) data.getParcelableExtra("FirmAllInfo");
				companySpinner.setText(firmAllInfo.getCompanyAllName());
				registerForm.setFirmName(firmAllInfo.getId());
			}
			// 裁剪
		}else if(requestCode == CROP_CODE && resultCode == RESULT_OK){
			// The cropped file is read back through EasyImage, then scaled, rotated and encoded in
			// onPhotoReturned.
			Uri outputUri = Crop.getOutput(data);
			try {
				File imgFile = EasyImage.pickedGalleryPicture(getExtendActivity(), outputUri);
				onPhotoReturned(imgFile);
			} catch (IOException e) {
				e.printStackTrace();
				ViewUtils.showToast(getExtendActivity(), "获取头像失败,请重试");
			}
		}
	}

	/**
	 * Returns the first index whose entry equals str, or -1 for a null array, an empty or null
	 * string, or no match.
	 */
	private int getSpinnerSelectedId(String[] strArray, String str){
		if(!(strArray == null || TextUtils.isEmpty(str))){
			int arrLen = strArray.length;
			for(int i = 0; i < arrLen; i++){
				if(strArray[i].equals(str)){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The four-argument goTask saves the profile: it builds the parameters from registerForm,
	 * posts them and handles the returned state. Without a connection it reports type 525, which
	 * onUiFailure passes only to the superclass.
	 */
	private void goTask(final String accessToken, final String deviceId,
			final String userId, final RegisterForm registerForm){
		if (!Utils.isInternetAvailable(this)) {
			onUiFailure("525", "No Internet, it is disconnected.");
		} else {// 保存雇员的个人信息
			RequestParams rps = new RequestParams();
			rps.put("accessToken", accessToken);
			rps.put("deviceUid", deviceId);
			rps.put("userId", userId);
			rps.put("userName", registerForm.getRealName());
			rps.put("userEmail", registerForm.getEmail());
			rps.put("occupationType", registerForm.getOccupationType());
			rps.put("occupiersName", registerForm.getFirmName());
			rps.put("branches", registerForm.getFirmBranch());
			// userPortrait is filled only when the download or a crop has set the Base64 avatar.
			rps.put("userGender", registerForm.getGender());
			rps.put("userPortrait", registerForm.getAvatarByBase64());
			DIClient.create("https://dataservice.example");DIClient.post("/app/updateUserInfo", rps, new JsonHttpResponseHandler(){
				MaterialDialog dialog;
				// A progress dialog is shown for the duration of the request and dismissed in both
				// the success and failure callbacks.
				@Override public void onStart() {
					dialog = new MaterialDialog.Builder(PersonalInfoEditActivity.this)
					.content(R.string.string_registering).progress(true, 0)
					.cancelable(true).show();
				}
				@Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try{
						// state decides the outcome. A missing key or any exception in this block
						// becomes a 600 failure that shows the exception message.
						String      state   = response.getString("state");
						if(dialog != null && dialog.isShowing()) dialog.dismiss();
						switch (state) {
						case "1":
							// 本地SQL更新用户信息
							String where = "userId = ?";
							String set   = "userEmail = ?, "
									+ "userName = ?, "
									+ "userGender = ?, "
									+ "occupiersName = ?, "
									+ "occupationType = ?, "
									+ "branches = ?, "
									+ "userPortrait = ?";
							// Values are bound in placeholder order, with userId last for the
							// WHERE clause. The row stores the spinner labels rather than the
							// codes sent to the server, and the portrait is the photo value from
							// the response.
							Object[] setObjs = new Object[]{ emailET.getText().toString(), 
									realNameET.getText().toString(), 
									(genderRG.getCheckedRadioButtonId() == R.id.personal_edit_male_rb ? 0 : 1),
									companySpinner.getText().toString(),
									occupationSpinner.getText().toString(),
									branchSpinner.getText().toString(),
									response.getString("photo"),
											userId };
							String sql = "UPDATE tbl_UserInfo SET " + set + " WHERE " + where;
							SQLiteUtils.execSql(sql, setObjs);
							ViewUtils.showToast(getExtendActivity(), "修改个人资料成功!");
							// 广播
							UpdateEvent updateEvent = new UpdateEvent();
							// firmAllInfo is null unless a company was picked on this screen, and
							// avaBmp may be null when no avatar was loaded or cropped.
							updateEvent.firmAllInfo = firmAllInfo;
							updateEvent.resBmp = avaBmp;
							BusProvider.gainBus().post(updateEvent);
							finish();
							break;
						case "0":
							onUiFailure("0", "保存个人资料失败");
							break;
						case "500":
							onUiFailure("500", "您已在其他设备登录");
							break;
						case "600":
							onUiFailure("600", "保存个人资料失败");
							break;
						case "400":
							onUiFailure("400", "验证令牌实效");
							break;
						default:
							break;
						}
						
					}catch(Exception ex){
						onUiFailure("600", ex.getMessage());
					}
				}
				@Override public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(dialog != null && dialog.isShowing()) dialog.dismiss();
					onUiFailure("600", "保存个人资料失败");
				}
			});
		}
	}
	
	@Override
	public void onUiFailure(String errorType, String reason) {
		super.onUiFailure(errorType,  reason);
		// A 400 fetches a new token and then repeats the save with credentials read again from
		// preferences. A 500 shows the kicked-off message, and 600 and 0 toast the reason; any
		// other type reaches only the superclass.
		switch (errorType){
		case "400":
			new RegainTokenTask(this, new OtherOpsCallback(){
				@Override public void copeOtherActions() {
					 String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
					 String deviceUid = DIApplication.getUid();
					 String userId = PfsUtil.readString("user_pfs", "user_id");
					 goTask(accessToken, deviceUid, userId, registerForm);
				}}).tokenPart();
			break;
		case "500":
			AppUtils.showKickOffMessage(this);
			break;
		case "600": 
			ViewUtils.showToast(this, reason);
			break;
		case "0":
			ViewUtils.showToast(this, reason);
			break;
		}
	}
	// 填充表单
	private void fillInForm(RegisterForm rf) {
		// Copies only the text fields and the gender. Occupation, firm and branch are already in
		// registerForm from the listeners. A null form is ignored.
		if(rf != null){
			rf.setAccount(accountET.getText().toString());
			rf.setRealName(realNameET.getText().toString());
			rf.setIdCard(idCardET.getText().toString());
			rf.setEmail(emailET.getText().toString());
			rf.setGender(genderRG.getCheckedRadioButtonId() == R.id.personal_edit_male_rb ? 0 : 1);
		}
	}
	/**按公司全名查询某一从业公司的信息*/
	private void goTask(String ...params){
		// params must hold the token, the company name and the occupation type, in that order.
		if (!Utils.isInternetAvailable(this)) {
			onUiFailure("525", "No Internet, it is disconnected.");
		} else {// 查询从业公司
			RequestParams rps = new RequestParams();
			rps.put("accessToken", params[0]);
			rps.put("companyName", params[1]);
			rps.put("occupationType", params[2]);
			rps.put("page", String.valueOf(1));
			DIClient.create("https://dataservice.example");
			DIClient.post("/company/companyChoose", rps, new JsonHttpResponseHandler() {
				Gson gson;
				@Override public void onStart() {gson = new Gson();}
				@Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						String state = response.getString("state");
						switch (state) {
						case "1":
							JSONArray dataJSONArray = response.getJSONArray("entityObject");
							// Only the first entry of entityObject is used. An empty array throws,
							// the exception is swallowed, and the firm id stays as it was.
							String firmAllInfoJson = dataJSONArray.getJSONObject(0).toString();
							FirmAllInfo firmAllInfo = gson.fromJson(firmAllInfoJson, FirmAllInfo.class);
							if(firmAllInfo != null){
								registerForm.setFirmName(firmAllInfo.getId());
							}
							break;
						// States 0, 600 and 400 clear the firm id; any other state leaves it
						// unchanged.
						case "0":
						case "600":
						case "400":
							registerForm.setFirmName(null);
							break;
						}
					} catch (Exception ex) {}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					registerForm.setFirmName(null);
				}
			});
		}
	}
	// 头像处理
	private void onPhotoReturned(File photoFile) {// method get a good and nice bitmap.
		// inSampleSize 4 decodes at a quarter of each dimension, so a 2000x1600 crop becomes
		// 500x400.
		BitmapFactory.Options opt = new BitmapFactory.Options(); opt.inSampleSize = 4;
		Bitmap oriBmp = BitmapFactory.decodeFile(photoFile.getPath(), opt);
		Matrix matrix = new Matrix();
		//  角度纠正
		int degree = Utils.getBitmapDegree(photoFile.getPath());
		// Only 90 and 270 degrees are corrected. 180 and all other values keep the identity
		// matrix.
		switch(degree){
		case 90:
			matrix.postRotate(90); break;
		case 270:
			matrix.postRotate(270); break;
		}
		// 纠正后的
		oriBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriBmp.getWidth(), oriBmp.getHeight(), matrix, true);
		// The rotated copy replaces oriBmp. It is shown, encoded into registerForm for the next
		// save, and kept as avaBmp for the UpdateEvent.
		avaCIV.setImageBitmap(oriBmp); 
		registerForm.setAvatarByBase64(Utils.toBase64(oriBmp));
		avaBmp = oriBmp;
	}
	@Override public void onResume() {
		super.onResume();
		// Registration lasts from resume to pause, so bus events reach this screen only while it
		// is in the foreground.
		BusProvider.gainBus().register(this);
	}
	@Override public void onPause() {
		super.onPause();
		BusProvider.gainBus().unregister(this);
	}
}
