/*
 * Collects optional profile details (birthday, email, gender and city) and writes them into
 * RegistrationUserInfoActivity's static user info. It relies on newInstance having stored a
 * handler in a static field. The skip button and a successful submit both send message 2 to that
 * handler, but only submit copies the fields. Gender and city are picked from list dialogs, and
 * choosing a gender leads straight into the city dialog. The birthday comes from a date picker
 * that starts from the date already shown, and only the email is validated, and only when it is
 * not empty.
 */
package com.tortafen.account.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.DialogAgent;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.widget.RegisterAlertDialog;
import com.tortafen.accountsystem.R;
import com.tortafen.api.login.utils.EmailEditText;
import com.tortafen.api.login.utils.MemberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class KeyinUserInfoFragment extends Fragment {

    /**
     * Static, so it is shared by all instances and replaced by each newInstance call.
     */
    private  static Handler mHandlerViewPager;

    private TextView mTextViewBirthday;
    private EmailEditText mEditTextEmail;
    private TextView mSex;
    private TextView mCity;

    public static final KeyinUserInfoFragment newInstance(Handler handlerViewPager){
        mHandlerViewPager = handlerViewPager;
        return new KeyinUserInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_keyin_userinfo,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews must come first, since setListeners attaches listeners to the fields it fills;
        // setupViews currently does nothing.
        findViews(view);
        setListeners(view);
        setupViews(view);
    }

    private void findViews(View view){
        mTextViewBirthday = view.findViewById(R.id.textview_birthday);
        mEditTextEmail = view.findViewById(R.id.edittext_email);
        mSex = view.findViewById(R.id.register_sex);
        mCity = view.findViewById(R.id.register_city);
    }

    private void setListeners(View view){
        mTextViewBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayDialog();
            }
        });

        view.findViewById(R.id.button_fillin_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping logs an analytics click and sends message 2 without writing anything,
                // so mUserInfo keeps whatever profile values it already had.
                BaseGoogleAnalytics.setGaClickEvent(getActivity(),R.string.ga_category_user_profile,R.string.ga_action_user_profile_refill);
                mHandlerViewPager.sendEmptyMessage(2);
            }
        });

        view.findViewById(R.id.button_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseGoogleAnalytics.setGaClickEvent(getActivity(),R.string.ga_category_user_profile, R.string.ga_action_user_profile_next);
                checkUserInfoBeforeSend();
            }
        });

        mSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexDialog();
            }
        });

        mCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog();
            }
        });
    }

    void showSexDialog() {
        // The dialog hands back the chosen label itself, which is set on mSex and later stored as
        // the gender, so these labels are the stored values.
        String[] sex = {"不想說", "男", "女"};
        RegisterAlertDialog dialog = new RegisterAlertDialog(getActivity(),
                getActivity().getString(R.string.register_choose_sex),sex);
        dialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {
            @Override
            public void onTextChange(String contentString,int position) {
                mSex.setText(contentString);
            }

            @Override
            public void onNextChange(int position) {
                // Chains into the city dialog, so a user who picks a gender is led on to choose a
                // city.
                showCityDialog();
            }
        });

        dialog.show();
    }

    void showCityDialog() {
        // Each city_list entry is split on commas and its second part is shown; an entry without a
        // comma makes the index 1 lookup throw ArrayIndexOutOfBoundsException. The first part is
        // dropped, so the shown name is what ends up stored.
        ArrayList<String> cityList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.city_list)));
        ArrayList<String> cityDisplay = new ArrayList<>();
        for (String tmpCity : cityList) {
            cityDisplay.add(tmpCity.split(",")[1]);
        }
        String[] cityDisplayArray = cityDisplay.toArray(new String[cityDisplay.size()]);
        RegisterAlertDialog dialog = new RegisterAlertDialog(getActivity(),
                getActivity().getString(R.string.register_choose_city),cityDisplayArray);
        dialog.setCallback(new RegisterAlertDialog.AlertDialogCallback() {
            @Override
            public void onTextChange(String contentString,int position) {
                mCity.setText(contentString);
            }

            // Left empty because no dialog follows the city choice.
            @Override
            public void onNextChange(int position) {

            }
        });

        dialog.show();
    }

    /**
     * month arrives zero-based, as DatePicker delivers it, and is passed unchanged to UserInfo's
     * formatter.
     */
    private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String dateText = UserInfo.getBirthdayStringForView(year, month, dayOfMonth);
            mTextViewBirthday.setText(dateText);
        }
    };

    private void birthdayDialog(){
        // These zeros are placeholders; both branches below overwrite all three values.
        int year = 0;
        int month = 0;
        int dayOfMonth = 0;

        String birthDay = mTextViewBirthday.getText().toString();
        // Empty text seeds the picker with today's date; otherwise the shown date is parsed back,
        // so reopening starts at the last choice. Calendar.MONTH is zero-based like DatePicker's
        // month, and parseBirthdayData must return year, month and day at indexes 0 to 2.
        if(birthDay.isEmpty()){
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        }else{
            int[] ints = UserInfo.parseBirthdayData(birthDay);
            year = ints[0];
            month = ints[1];
            dayOfMonth = ints[2];
        }

        DatePickerDialog dialogDate =
                DialogAgent.getDatePickerDialog(getActivity(),myDateSetListener,year,month,dayOfMonth);
        dialogDate.show();
    }

    private void checkUserInfoBeforeSend(){
        // Email is optional: an empty field passes, and only a non-empty, malformed address blocks
        // the submit.
        if(!mEditTextEmail.isEmpty() && !mEditTextEmail.isFormat()){
            mEditTextEmail.setError(MemberUtils.getErrorMessageWithFontColor("Email格式錯誤"));
            return;
        }

        // Copies whatever text the four views hold, whether or not the user touched them.
        String tmpBirthday = mTextViewBirthday.getText().toString();
        String tmpEmail = mEditTextEmail.getText().toString();
        String tmpGender = mSex.getText().toString();
        String tmpLiving = mCity.getText().toString();

        RegistrationUserInfoActivity.mUserInfo.setBirthday(tmpBirthday);
        RegistrationUserInfoActivity.mUserInfo.setGender(tmpGender);
        RegistrationUserInfoActivity.mUserInfo.setEmail(tmpEmail);
        RegistrationUserInfoActivity.mUserInfo.setLiving(tmpLiving);
        // Sent only after all four values are stored, so the handler for message 2 sees them in
        // mUserInfo.
        mHandlerViewPager.sendEmptyMessage(2);
    }

    private void setupViews(View view){

    }

}
