/*
 * Runs a three-step car selection (brand, then model, then year), each step shown as a
 * RegisterAlertDialog, and separately posts an edited car record to the server.
 * getCarBrandModelList fetches the brand/model data, stores it in mCarModelServers and opens the
 * brand dialog. Each pick stores its text in a field and opens the next dialog, and the year pick
 * hands all three strings to CarProfileCallback.onFinish. The brand and model dialogs read
 * mCarModelServers, so they need a successful fetch first. CarProfileCallback must be set before a
 * year is picked, and CarProfileUpdateCallback must be set before updateCarInfo returns a result.
 */
package com.tortafen.account.utility;

import android.app.Activity;
import android.content.Context;

import com.tortafen.account.model.CarModelServer;
import com.tortafen.account.model.UserOwnCarsInfo;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.parse.GetCarBrandModelParse;
import com.tortafen.account.web.parse.UpdateUserCarInformationParse;
import com.tortafen.account.web.post.CarBrandModelPost;
import com.tortafen.account.web.post.UpdateUserCarInformationPost;
import com.tortafen.account.widget.RegisterAlertDialog;
import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;

/**
 * Description: 處理車輛資訊對話框
 */
public class CarProfileHelper {

    /**
     * The brand, model and year text chosen in the dialogs. Each stays null until its dialog
     * reports a pick, and a repeated pick overwrites the earlier one.
     */
    private String mCarBrandStr;
    private String mCarModelStr;
    private String mCarYearStr;
    /**
     * Public, and also assignable through the setters; nothing here checks them for null before
     * calling them.
     */
    public CarProfileCallback mCarProfileCallback;
    public CarProfileUpdateCallback mCarProfileUpdateCallback;
    /**
     * Brand entries from the last successful fetch. Index i here is row i of the brand dialog,
     * which is how a brand pick selects its model list.
     */
    ArrayList<CarModelServer> mCarModelServers;

    /**
     * The activity argument is ignored and nothing is stored, so every method takes its own
     * Activity or Context.
     */
    public CarProfileHelper(Activity activity) {

    }

    public void setCarProfileCallback(CarProfileCallback carProfileCallback) {
        mCarProfileCallback = carProfileCallback;
    }

    public void setCarProfileUpdateCallback(CarProfileUpdateCallback carProfileUpdateCallback) {
        mCarProfileUpdateCallback = carProfileUpdateCallback;
    }

    public void getCarBrandModelList(final Activity activity) {

        AutoKingDialogWebAsyncTask<GetCarBrandModelParse> autoKingWebAsyncTask = new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<GetCarBrandModelParse>() {
            @Override
            public GetCarBrandModelParse getWebAgentResult() throws Exception {
                // The request carries a passcode derived from the device ID.
                String passcode = KingwayAccountSdk.getPasscodeByDeviceId(activity);
                CarBrandModelPost carBrandModelPost = new CarBrandModelPost(activity, passcode);

                return WebAgent.getCarBrandModelData(activity, carBrandModelPost);
            }
        });

        // The executor chained at the end is a new cached thread pool on every call, while
        // updateCarInfo uses plain execute().
        autoKingWebAsyncTask.setWebCallback(new WebCallback<GetCarBrandModelParse>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(GetCarBrandModelParse result) {
                // A result arriving after the activity began finishing is dropped, so no dialog
                // opens on a closing screen.
                if (activity.isFinishing())
                    return;
                mCarModelServers = new ArrayList<>();
                // On this version, only entries whose brand name equals the fixed string (ignoring
                // case) are kept, preserving server order. Otherwise the server's list is used
                // directly instead of the empty list just made.
                if (VersionHelper.isHyundaiIoniqVersion(activity)) {
                    for (CarModelServer carModelServer : result.getCarModelServers()) {
                        if (carModelServer.getBrandName().equalsIgnoreCase("HYUNDAI"))
                            mCarModelServers.add(carModelServer);
                    }
                } else {
                    mCarModelServers = result.getCarModelServers();
                }

                showCarBrandDialog(activity);
            }

            @Override
            public void onResultFail() {
                // On failure only a toast is shown. The brand dialog is not opened and
                // mCarModelServers keeps whatever it held before.
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {

            }
        }).executeOnExecutor(Executors.newCachedThreadPool());

    }

    public void showCarBrandDialog(final Context context) {
        ArrayList<String> strings = new ArrayList<>();
        // Brand names are uppercased for display only. The row order matches the list order, so
        // the row index passed on still indexes mCarModelServers.
        for (int i = 0; i < mCarModelServers.size(); i++) {
            strings.add(mCarModelServers.get(i).getBrandName().toUpperCase());
        }
        String[] arrayString = strings.toArray(new String[strings.size()]);

        RegisterAlertDialog alertDialog = new RegisterAlertDialog(context, context.getString(R.string.register_choose_carinfo_brand), arrayString);
        alertDialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {
            @Override
            public void onTextChange(String text, int i) {
                mCarBrandStr = text;
                showCarModelDialog(context, i);
            }

            @Override
            public void onNextChange(int i) {
            }
        });
        alertDialog.show();

    }

    public void showCarModelDialog(final Context context, int i) {
        // i must be a valid index into mCarModelServers. The options come straight from that
        // brand's model list.
        ArrayList<String> strings = mCarModelServers.get(i).getBrandModel();
        String[] arrayString = strings.toArray(new String[strings.size()]);

        RegisterAlertDialog alertDialog = new RegisterAlertDialog(context, context.getString(R.string.register_choose_carinfo_type), arrayString);
        alertDialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {
            @Override
            public void onTextChange(String text, int position) {
                mCarModelStr = text;
                showCarYearDialog(context);
            }

            @Override
            public void onNextChange(int position) {
            }
        });
        alertDialog.show();

    }

    public void showCarYearDialog(final Context context) {
        ArrayList<String> strings = new ArrayList<>();
        // Years run newest first, from the current year down to 1980 inclusive. If the current
        // year is Y, the list has Y - 1979 entries.
        int compareYear = 1980;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = currentYear; year >= compareYear; year--) {
            strings.add(String.valueOf(year));
        }
        String[] arrayString = strings.toArray(new String[strings.size()]);

        RegisterAlertDialog alertDialog = new RegisterAlertDialog(context, context.getString(R.string.register_choose_carinfo_year), arrayString);
        alertDialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {
            @Override
            public void onTextChange(String text, int i) {
                mCarYearStr = text;
                // All three fields hold the latest picks at this point, since the chain always
                // sets brand and then model before this dialog opens.
                mCarProfileCallback.onFinish(mCarBrandStr, mCarModelStr, mCarYearStr);
            }

            @Override
            public void onNextChange(int i) {
            }
        });

        alertDialog.show();
    }

    /**
     * Each getter returns the last pick, or null if that step was never chosen.
     */
    public String getCarBrand() {
        return mCarBrandStr;
    }

    public String getCarModel() {
        return mCarModelStr;
    }

    public String getCarYear() {
        return mCarYearStr;
    }

    public void updateCarInfo(final Activity activity, UserOwnCarsInfo carsInfo) {
        AutoKingDialogWebAsyncTask<UpdateUserCarInformationParse> autoKingDialogWebAsyncTask = new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<UpdateUserCarInformationParse>() {

            @Override
            public UpdateUserCarInformationParse getWebAgentResult() throws Exception {
                // carsInfo is captured by the anonymous class and sent unchanged in the post.
                UpdateUserCarInformationPost updateUserCarInformationPost
                        = new UpdateUserCarInformationPost(activity, carsInfo);
                return WebAgent.updateUserCarInformation(activity, updateUserCarInformationPost);
            }
        });
        autoKingDialogWebAsyncTask.setWebCallback(new WebCallback<UpdateUserCarInformationParse>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResultSucceed(UpdateUserCarInformationParse result) {
                // The update counts as a success only when the raw JSON is present and the result
                // code is 1. Any other parsed result is treated like a network failure, with a
                // toast and then onFail.
                if (result.getOriginJsonString() != null && result.getResultCode() == 1) {
                    UtilityApi.showToast(activity, R.string.update_successfully);
                    mCarProfileUpdateCallback.onSuccess();
                } else {
                    UtilityApi.showToast(activity, R.string.update_failed);
                    mCarProfileUpdateCallback.onFail();
                }
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity, R.string.update_failed);
                mCarProfileUpdateCallback.onFail();
            }

            @Override
            public void onResultFinal() {

            }
        });

        autoKingDialogWebAsyncTask.execute();

    }

    /**
     * onFinish receives the picks in brand, model, year order, called from the year dialog.
     */
    public interface CarProfileCallback {
        void onFinish(String carBrand, String carModel, String carYear);
    }

    /**
     * The result handlers of updateCarInfo call onSuccess or onFail, each after showing its toast.
     */
    public interface CarProfileUpdateCallback {
        void onSuccess();

        void onFail();
    }
}
