/*
 * Shows one member's measurement read-only. onCreate looks up every TextView in the layout, then
 * takes the MeasurementItem passed as the "membermeasureData" Serializable intent extra.
 * bindMeasurement copies each of its fields into a String field and then into the matching view.
 * Without that extra the views keep whatever text the layout gives them.
 */
package com.talvaza.ggmsmultigym.amodule.application.measurement.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.measurement.adapter.MeasurementItem;
import com.talvaza.olympia.R;

public class ViewMeasurement extends AppCompatActivity {

    /**
     * Copies of the item's values, set and used only inside bindMeasurement.
     */
    String memberIdText, nameText, dateText, heightText, neckText, weightText, shoulderText, chestText, waistText, rightArmText,
            leftArmText,
            navelText,
            leftNavelText,
            rightThighText,
            leftThighText,
            rightCalveText,
            leftCalveText,
            hipsText,
            calveText,
            thighText,
            forearmText,
            armCircumText,
            fatPercentText,
            leanPercentText;
    TextView memberIdView,
            nameView,
            dateView,
            heightView,
            neckView,
            weightView,
            shoulderView,
            chestView,
            waistView,
            rightArmView,
            leftArmView,
            navelView,
            leftNavelView,
            rightThighView,
            leftThighView,
            rightCalveView,
            leftCalveView,
            hipsView,
            calveView,
            thighView,
            forearmView,
            armCircumView,
            fatPercentView,
            leanPercentView;
    /**
     * Set only from the intent extra in onCreate; it stays null when the extra is absent.
     */
    MeasurementItem measurement;

    /**
     * Needs measurement to be non-null and every view already looked up, so it may only run after
     * the findViewById calls in onCreate.
     */
    private void bindMeasurement() {
        measurement.getMemberId();
        // The member id view shows the item's mem id value, not its member id.
        memberIdText = measurement.getMemId();
        nameText = measurement.getMemberName();
        dateText = measurement.getAssignDate();
        heightText = measurement.getHeight();
        weightText = measurement.getWeight();
        neckText = measurement.getNeck();
        shoulderText = measurement.getShoulder();
        chestText = measurement.getChest();
        waistText = measurement.getWaist();
        rightArmText = measurement.getRightArm();
        leftArmText = measurement.getLeftArm();
        navelText = measurement.getNavel();
        leftNavelText = measurement.getLeftNavel();
        rightThighText = measurement.getThighRight();
        leftThighText = measurement.getThighLeft();
        rightCalveText = measurement.getRightCalves();
        leftCalveText = measurement.getLeftCalves();
        hipsText = measurement.getHips();
        calveText = measurement.getCalves();
        thighText = measurement.getThigh();
        forearmText = measurement.getForearm();
        armCircumText = measurement.getArmCircum();
        fatPercentText = measurement.getFatPercent();
        // The lean mass value is what goes into leanPercentView.
        leanPercentText = measurement.getLeanMass();

        nameView.setText(nameText);
        memberIdView.setText(memberIdText);

        weightView.setText(weightText);
        heightView.setText(heightText);
        dateView.setText(dateText);
        neckView.setText(neckText);
        shoulderView.setText(shoulderText);
        chestView.setText(chestText);
        waistView.setText(waistText);
        rightArmView.setText(rightArmText);
        leftArmView.setText(leftArmText);
        navelView.setText(navelText);
        leftNavelView.setText(leftNavelText);
        rightThighView.setText(rightThighText);
        leftThighView.setText(leftThighText);
        rightCalveView.setText(rightCalveText);
        leftCalveView.setText(leftCalveText);
        hipsView.setText(hipsText);
        calveView.setText(calveText);
        thighView.setText(thighText);
        forearmView.setText(forearmText);
        armCircumView.setText(armCircumText);
        fatPercentView.setText(fatPercentText);
        leanPercentView.setText(leanPercentText);


    }

    @Override
    public void onBackPressed () {
        // Just closes this screen and returns to the previous entry on the back stack, unlike
        // ManageMeasurement, which opens MainActivity.
        finish();

    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_view_measurement);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        sharedPreferences.getString("userBaseUrl", "");

        sharedPreferences.getString("gymSubsID", "");

        getSupportActionBar().setTitle("Your Measurements");

        // All views are looked up before the extra is read, because bindMeasurement writes to
        // every one of them.
        nameView = (TextView) findViewById(R.id.Uname);
        memberIdView = (TextView) findViewById(R.id.tw_mid);
        dateView = (TextView) findViewById(R.id.tw_Date);
        heightView = (TextView) findViewById(R.id.tw_uHeight);
        weightView = (TextView) findViewById(R.id.tw_uWeight);
        neckView = (TextView) findViewById(R.id.tw_uNeck);
        shoulderView = (TextView) findViewById(R.id.tw_uShoulder);
        chestView = (TextView) findViewById(R.id.tw_uChest);
        waistView = (TextView) findViewById(R.id.tw_uWaist);
        rightArmView = (TextView) findViewById(R.id.tw_uRArm);
        leftArmView = (TextView) findViewById(R.id.tw_uLArm);
        navelView = (TextView) findViewById(R.id.tw_uNavel);
        leftNavelView = (TextView) findViewById(R.id.tw_uLNavel);
        rightThighView = (TextView) findViewById(R.id.tw_uRThigh);
        leftThighView = (TextView) findViewById(R.id.tw_uLThigh);
        rightCalveView = (TextView) findViewById(R.id.tw_uRCalve);
        leftCalveView = (TextView) findViewById(R.id.tw_uLCalve);
        hipsView = (TextView) findViewById(R.id.tw_uHips);
        calveView = (TextView) findViewById(R.id.tw_ucalve);
        thighView = (TextView) findViewById(R.id.tw_uThigh);
        forearmView = (TextView) findViewById(R.id.tw_uForArm);
        armCircumView = (TextView) findViewById(R.id.tw_uArmCircum);
        fatPercentView = (TextView) findViewById(R.id.tw_uFatPer);
        leanPercentView = (TextView) findViewById(R.id.tw_uLeanMusclePer);

        // The extra must have been put as a Serializable MeasurementItem; the cast fails if
        // another Serializable type arrives under this key.
        if (getIntent().getSerializableExtra("membermeasureData") != null) {
            measurement = (MeasurementItem) getIntent().getSerializableExtra("membermeasureData");
            if (measurement != null) {
                bindMeasurement();
            }
        }

    }
}
