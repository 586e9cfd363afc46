/*
 * Screen in a registration pager where the user enters a two-part licence plate and picks a car
 * brand, model and year. onCreate starts two web requests. One prefills the fields from stored car
 * information. The other loads the brand and model list, and only after it arrives are the chained
 * brand, model and year dialogs attached to the fields. The next button validates the input,
 * copies it into RegistrationUserInfoActivity.mUserInfo and sends message 3 to the pager handler.
 * The skip button sends the same message without saving. newInstance must be used to create the
 * fragment so that the static handler is set.
 */
package com.tortafen.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortafen.account.model.CarModelServer;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.UtilityApi;
import com.tortafen.account.utility.VersionHelper;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.GetCarBrandModelParse;
import com.tortafen.account.web.parse.GetCarInformationParse;
import com.tortafen.account.web.post.CarBrandModelPost;
import com.tortafen.account.web.post.GetCarInformationPost;
import com.tortafen.account.widget.RegisterAlertDialog;
import com.tortafen.accountsystem.R;
import com.tortafen.api.login.utils.CarLicenseEditText;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KeyinCarInfoFragment extends Fragment {

	CarLicenseEditText mCarLicenseFirstNumber;
	CarLicenseEditText mCarLicenseSecondNumber;

	TextView mCarBrand;
	TextView mCarType;
	TextView mCarYear;

    //前段格式轉換
    Handler handler=new Handler();
    String carLincese_first_str;
    String carLincese_second_str;
    /**
     * Replaces the first licence field with its last-read text uppercased and moves the cursor to
     * the end. This setText fires the watcher again, but the text then has no lowercase letters,
     * so nothing more is posted.
     */
    Runnable FirstUpperCase=new Runnable() {
        @Override
        public void run() {
            mCarLicenseFirstNumber.setText(carLincese_first_str.toUpperCase());
            mCarLicenseFirstNumber.setSelection(carLincese_first_str.length());
        }
    };
    Runnable SecondUpperCase=new Runnable() {
        @Override
        public void run() {
            mCarLicenseSecondNumber.setText(carLincese_second_str.toUpperCase());
            mCarLicenseSecondNumber.setSelection(carLincese_second_str.length());
        }
    };

	/**
	 * Stays null until the brand and model request succeeds. Because the dialog listeners are only
	 * attached at that point, showCarBrandDialog does not run before it is filled.
	 */
	ArrayList<CarModelServer> carInfoList;

	/**
	 * Static, so every instance sends to the handler given to the most recent newInstance call.
	 */
	private static Handler mHandlerViewPager;

	public static final KeyinCarInfoFragment newInstance(Handler handlerViewPager) {
		mHandlerViewPager = handlerViewPager;
		return new KeyinCarInfoFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both requests start before the view exists, and their success callbacks write to views,
		// so they rely on onViewCreated having run findViews first.
		fetchCarInformation(getActivity());
		fetchCarBrandModel(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_keyin_carinfo, container,
				false);
	}

	private void fetchCarInformation(final Activity activity) {
		new AutoKingDialogWebAsyncTask<GetCarInformationParse>(activity,
				new WebAgentCallback<GetCarInformationParse>() {
					@Override
					public GetCarInformationParse getWebAgentResult()
							throws Exception {
						GetCarInformationPost post;

						String account = KingwayAccountSdk.getUserInfo(
								activity).getAccount();
						// With a stored account the request is built from the activity alone;
						// otherwise the device-based passcode is added to identify the caller.
						if (UtilityApi.checkStringNotEmpty(account)) {
							post = new GetCarInformationPost(activity);
						} else {
							String deviceId = KingwayAccountSdk
									.getPasscodeByDeviceId(activity);
							post = new GetCarInformationPost(activity, deviceId);
						}

						return WebAgent.getCarInformation(activity, post);
					}
				}).setWebCallback(new WebCallback<GetCarInformationParse>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onResultSucceed(GetCarInformationParse response) {
				int resultCode = response.getResultCode();
				// Only result code 1 fills the fields. A licence such as "ABC-1234" splits into
				// "ABC" and "1234"; any other number of dash-separated parts leaves both licence
				// fields untouched.
				if (resultCode == 1) {
					String[] licenseArray = response.getVehicleLicense().split(
							"-");
					if (licenseArray.length == 2) {
						mCarLicenseFirstNumber.setText(licenseArray[0]);
						mCarLicenseSecondNumber.setText(licenseArray[1]);
					}

					mCarBrand.setText(response.getBrand());
					mCarType.setText(response.getModel());
					mCarYear.setText(response.getManufactureYear());
				}

			}

			@Override
			public void onResultFail() {
			}

			@Override
			public void onResultFinal() {
			}
		}).execute();
	}

	private void fetchCarBrandModel(final Activity activity) {
		new AutoKingDialogWebAsyncTask<GetCarBrandModelParse>(activity,
				new WebAgentCallback<GetCarBrandModelParse>() {
					@Override
					public GetCarBrandModelParse getWebAgentResult()
							throws Exception {
						CarBrandModelPost post;

						String account = KingwayAccountSdk.getUserInfo(
								activity).getAccount();
						if (UtilityApi.checkStringNotEmpty(account)) {
							post = new CarBrandModelPost(activity);
						} else {
							String deviceId = KingwayAccountSdk
									.getPasscodeByDeviceId(activity);
							post = new CarBrandModelPost(activity, deviceId);
						}

						return WebAgent.getCarBrandModelData(activity, post);
					}
				}).setWebCallback(new WebCallback<GetCarBrandModelParse>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onResultSucceed(GetCarBrandModelParse response) {

				carInfoList = new ArrayList<>();

				// When VersionHelper reports that version, only entries whose brand name matches
				// the literal, ignoring case, are kept. Otherwise the response list is used as is.
				// Dialog positions later index into this list, so its order must not change
				// between dialogs.
				if (VersionHelper.isHyundaiIoniqVersion(activity)) {
					List<CarModelServer> carModelList = response.getCarModelServers();

					for (CarModelServer carModelServer : carModelList) {
						String brand = carModelServer.getBrandName();

						if (brand.equalsIgnoreCase("HYUNDAI")) {
							carInfoList.add(carModelServer);
						}
					}

				} else {
					carInfoList = response.getCarModelServers();
				}

				setDialogListener();
			}

			@Override
			public void onResultFail() {
				com.tortafen.api.utility.UtilityApi.showToast(activity, R.string.network_connect_error);
			}

			@Override
			public void onResultFinal() {
			}
		}).execute();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);

		final View fillin_button = view.findViewById(R.id.button_fillin_later);
		fillin_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseGoogleAnalytics.setGaClickEvent(getActivity(),R.string.ga_category_vehicle_data,R.string.ga_action_vehicle_data_refill);

				// Advances the pager with the same message as a successful submit, without storing
				// any car data.
				mHandlerViewPager.sendEmptyMessage(3);
			}
		});

		final View next_button = view.findViewById(R.id.button_agree);
		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseGoogleAnalytics.setGaClickEvent(getActivity(),R.string.ga_category_vehicle_data,R.string.ga_action_vehicle_data_next);

				checkUserInfoBeforeSend();
			}
		});
	}

	/**
	 * All three fields open the brand dialog, so changing any one value restarts the full brand,
	 * model, year chain.
	 */
	void setDialogListener() {
		mCarBrand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCarBrandDialog();
			}
		});

		mCarType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCarBrandDialog();
			}
		});

		mCarYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCarBrandDialog();
			}
		});
	}

	void showCarBrandDialog() {
		ArrayList<String> brandList = new ArrayList<>();
		// Names are added in list order, so a dialog position equals the index into carInfoList
		// that showCarTypeDialog uses.
		for (int i = 0; i < carInfoList.size(); i++) {
			brandList.add(carInfoList.get(i).getBrandName().toUpperCase());
		}

		String[] carBrandList = brandList.toArray(new String[brandList.size()]);

		RegisterAlertDialog dialog = new RegisterAlertDialog(getActivity(),
				getActivity().getString(R.string.register_choose_carinfo_brand),
				carBrandList);
		dialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {

			@Override
			public void onNextChange(int position) {

			}

			@Override
			public void onTextChange(String msg, int position) {
				mCarBrand.setText(msg);
				showCarTypeDialog(position);
			}
		});

		dialog.show();
	}

	void showCarTypeDialog(int brandPosition) {
		// Lists the models of the brand picked in the brand dialog; picking one then opens the
		// year dialog.
		ArrayList<String> typeList = carInfoList.get(brandPosition)
				.getBrandModel();

		String[] carTypeList = typeList.toArray(new String[typeList.size()]);

		RegisterAlertDialog dialog = new RegisterAlertDialog(getActivity(),
				getActivity().getString(R.string.register_choose_carinfo_type),
				carTypeList);
		dialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {

			@Override
			public void onNextChange(int position) {

			}

			@Override
			public void onTextChange(String msg, int position) {
				mCarType.setText(msg);
				showCarYearDialog();
			}
		});

		dialog.show();
	}

	void showCarYearDialog() {
		ArrayList<String> yearList = new ArrayList<String>();

		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		// Lists years from the current one down to 1980 inclusive, newest first: nowYear − 1979
		// entries.
		int checkYear = 1980;

		for (int i = nowYear; i >= checkYear; i--) {
			yearList.add(String.valueOf(i));
		}

		String[] carYearList = yearList.toArray(new String[yearList.size()]);

		RegisterAlertDialog dialog = new RegisterAlertDialog(getActivity(),
				getActivity().getString(R.string.register_choose_carinfo_year),
				carYearList);
		dialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {

			@Override
			public void onNextChange(int position) {
			}

			@Override
			public void onTextChange(String msg, int position) {
				mCarYear.setText(msg);
			}
		});

		dialog.show();
	}

	private void findViews(View view) {

		mCarLicenseFirstNumber = (CarLicenseEditText) view.findViewById(R.id.register_car_license_first);
        mCarLicenseFirstNumber.addTextChangedListener(new TextWatcher() {
            //取得EditText文字變化
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Re-reads the whole field text. Each character from 'a' to 'z' (97 to 122) posts
                // the runnable once more. For "ab1", two posts are made, and after 300 ms the
                // field reads "AB1".
                carLincese_first_str=mCarLicenseFirstNumber.getText().toString();
                for(int i=0;i<carLincese_first_str.length();i++){
                    //英文ASCII碼轉換大寫(a~z=97~122)
                    if(carLincese_first_str.charAt(i)-0>=97&&carLincese_first_str.charAt(i)-0<=122){
                        handler.postDelayed(FirstUpperCase, 300);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

		mCarLicenseSecondNumber = (CarLicenseEditText) view.findViewById(R.id.register_car_license_second);
        mCarLicenseSecondNumber.addTextChangedListener(new TextWatcher() {
            //取得EditText文字變化
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                carLincese_second_str=mCarLicenseSecondNumber.getText().toString();
                for(int i=0;i<carLincese_second_str.length();i++){
                    //英文ASCII碼轉換大寫(a~z=97~122)
                    if(carLincese_second_str.charAt(i)-0>=97&&carLincese_second_str.charAt(i)-0<=122){
                        handler.postDelayed(SecondUpperCase, 300);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

		mCarBrand = (TextView) view.findViewById(R.id.register_car_brand);
		mCarType = (TextView) view.findViewById(R.id.register_car_type);
		mCarYear = (TextView) view.findViewById(R.id.register_car_year);
	}

	private void checkUserInfoBeforeSend() {
		String car_brand = mCarBrand.getText().toString();
		String car_type = mCarType.getText().toString();
		String car_year = mCarYear.getText().toString();
		String car_license;
		// Joins the two parts with a dash, which is the same form the prefill callback splits on.
		if (checkLincenseFormat(mCarLicenseFirstNumber, mCarLicenseSecondNumber)) {
			car_license = String.format("%s-%s", mCarLicenseFirstNumber
					.getText().toString(), mCarLicenseSecondNumber.getText()
					.toString());
		} else {
			com.tortafen.api.utility.UtilityApi.showToast(getActivity(), "車牌格式錯誤");
			// After the format toast, the null licence makes the completeness check below take the
			// "請填寫汽車資料" branch as well.
			car_license = null;
		}

		if (com.tortafen.api.utility.UtilityApi.checkStringNotEmpty(car_brand)
				&& com.tortafen.api.utility.UtilityApi.checkStringNotEmpty(car_type)
				&& com.tortafen.api.utility.UtilityApi.checkStringNotEmpty(car_year)
				&& com.tortafen.api.utility.UtilityApi.checkStringNotEmpty(car_license)) {
			// mUserInfo is a static field on the registration activity, and it is only written
			// when all four values are present.
			RegistrationUserInfoActivity.mUserInfo.setCarBrands(car_brand);
			RegistrationUserInfoActivity.mUserInfo.setCarType(car_type);
			RegistrationUserInfoActivity.mUserInfo.setCarYear(car_year);
			RegistrationUserInfoActivity.mUserInfo
					.setVehicleLicense(car_license);

			mHandlerViewPager.sendEmptyMessage(3);
		} else {
			com.tortafen.api.utility.UtilityApi.showToast(getActivity(), "請填寫汽車資料");
		}
	}

	private boolean checkLincenseFormat(CarLicenseEditText mCarLicenseFirstNumber2, CarLicenseEditText mCarLicenseSecondNumber2) {
		boolean result = false;

		// The non-short-circuit & evaluates both sides. The result is true only when both parts
		// are non-empty and both pass isFormat.
		if (!mCarLicenseFirstNumber2.isEmpty() & !mCarLicenseSecondNumber2.isEmpty()) {
			if (mCarLicenseFirstNumber2.isFormat() & mCarLicenseSecondNumber2.isFormat()) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Reports the page-view stop before the fragment's own onStop runs.
		BaseGoogleAnalytics.onStopGaPageView(getActivity());
		super.onStop();
	}
}
