/*
 * Hosts the member's home screen: a bottom navigation bar swaps five fragments into one container,
 * toolbar icons lead to logout, profile, gym plan and attendance scanning, and a banner appears
 * when no network is connected at start. Tab taps and back presses share showFragment and
 * selectPlanTab. A back press on any other tab reselects the plan tab through the navigation
 * listener, and on the plan tab a second back press within two seconds closes the app's
 * activities. onCreate attaches that listener before any tab is selected.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.homefragment.DietFragment;
import com.talvaza.ggmsmultigym.homefragment.ExerciseFragment;
import com.talvaza.ggmsmultigym.homefragment.MeasurementFragment;
import com.talvaza.ggmsmultigym.homefragment.MyPlanFragment;
import com.talvaza.ggmsmultigym.homefragment.ReminderFragment;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.BottomNavigationViewBehavior;
import com.talvaza.ggmsmultigym.umodule.gympack.activity.GymPlan;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.olympia.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

public class UserHome extends AppCompatActivity {

    BottomNavigationView bottomNavigation;
    CoordinatorLayout coordinatorLayout;
    int selectedNavItem;
    ImageView logoutButton,profileButton,gymPlanButton,scanQrButton;

    Toolbar toolbar;
    TextView titleText;
    LinearLayout internetNotLayout;
    Button retryButton;

    /**
     * Called only from onCreate, so the banner is not updated when connectivity changes later.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Set by the first back press on the plan tab and cleared by a delayed task 2000 ms later; a
     * back press while it is true exits.
     */
    boolean exitPending=false;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener=
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Every tap builds a new fragment instance, so no tab's fragment is reused
                    // across switches, and each tab hides the no-network banner. An unknown id
                    // leaves fragment null, and nothing changes.
                    Fragment fragment=null;
                    switch (item.getItemId()){
                        case R.id.navigation_plan:
                            internetNotLayout.setVisibility(View.GONE);
                            fragment=new MyPlanFragment();
                            item.setChecked(true);
                            break;

                        case R.id.navigation_diet:
                            internetNotLayout.setVisibility(View.GONE);
                            fragment=new DietFragment();
                            item.setChecked(true);

                            break;
                        case R.id.navigation_exercise:
                            internetNotLayout.setVisibility(View.GONE);
                            fragment=new ExerciseFragment();
                            item.setChecked(true);
                            break;

                        case R.id.navigation_measurement:
                            internetNotLayout.setVisibility(View.GONE);
                            fragment=new MeasurementFragment();
                            item.setChecked(true);
                            break;

                        case R.id.navigation_reminder:
                            internetNotLayout.setVisibility(View.GONE);
                            fragment= new ReminderFragment();
                            item.setChecked(true);
                            break;
                    }
                    // showFragment always returns false, which tells the view not to mark the item
                    // as selected itself, so each case checks its item by hand.
                    return showFragment(fragment);
                }
            };

    /**
     * Replaces the container's content and records the swap on the back stack with no name, and a
     * null fragment is ignored. The result is always false and is passed on as the listener's
     * return value.
     */
    private boolean showFragment(Fragment fragment){
        if(fragment!=null){
            FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container,fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        return false;
    }

    /**
     * Requires the given activity's layout to contain the bnavigation view. setSelectedItemId runs
     * the selection listener, so this loads a new MyPlanFragment as well as moving the highlight.
     */
    public static void selectPlanTab(Activity activity){
        BottomNavigationView view=(BottomNavigationView)activity.findViewById(R.id.bnavigation);
        view.setSelectedItemId(R.id.navigation_plan);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never pops the fragment back stack here; it either switches
        // tab or handles the exit.
        selectedNavItem=bottomNavigation.getSelectedItemId();
        if (R.id.navigation_plan!=selectedNavItem){
            selectPlanTab(this);
        }else {
            if (exitPending){
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity.
                finishAffinity();
            }else {
                exitPending=true;
                Snackbar
                        .make(coordinatorLayout,"Press Back Again to Exit",Snackbar.LENGTH_LONG)
                        .show();
                // A Handler created with no arguments binds to this thread's looper, the main
                // thread here, so the reset runs on the UI thread.
                new Handler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitPending=false;
                            }
                        },2000);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it applies is in place when the layout is
        // inflated.
        ActivityHelper.applyTheme(UserHome.this,"tool");
        setContentView(R.layout.ua_user_home);

        SharedPreferences preferences1 = getSharedPreferences("userappSession", MODE_PRIVATE);
        preferences1.getString("userId","");
        String userName = preferences1.getString("userName","");

        setSupportActionBar(toolbar = (Toolbar)findViewById(R.id.usertoolbar));
        titleText = (TextView)findViewById(R.id.action_name);

        logoutButton = (ImageView)findViewById(R.id.user_logout);
        profileButton = (ImageView)findViewById(R.id.user_profile);
        gymPlanButton = (ImageView)findViewById(R.id.gym_plan);
        scanQrButton = (ImageView)findViewById(R.id.scan_qr);


        bottomNavigation=(BottomNavigationView)findViewById(R.id.bnavigation);
        // The cast requires bnavigation's direct parent to be a CoordinatorLayout, and the
        // behavior is attached through those layout params.
        CoordinatorLayout.LayoutParams layoutParams =(CoordinatorLayout.LayoutParams)bottomNavigation.getLayoutParams();
        layoutParams.setBehavior(new BottomNavigationViewBehavior());
        // Attached before the first fragment is shown and before any back press can call
        // selectPlanTab, which relies on this listener to load the plan tab.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.container);

        internetNotLayout = (LinearLayout)findViewById(R.id.internet_not);
        TextView errorMessage = (TextView)findViewById(R.id.tv_errormsg);
        retryButton = (Button)findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a message; neither the connection nor the banner is checked again.
                AddMember.showMessage(UserHome.this,"Retry again","i");
            }
        });

        // The banner reflects connectivity at creation only, and any tab selection hides it.
        if (!isNetworkAvailable()){
            internetNotLayout.setVisibility(View.VISIBLE);
        }else {
            internetNotLayout.setVisibility(View.GONE);
        }


        titleText.setText("Welcome, "+userName);
        // Selecting the title view lets it scroll a long name as a marquee, if the layout sets
        // marquee ellipsizing.
        titleText.setSelected(true);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(UserHome.this,R.style.MyDialogTheme);

                builder.setTitle("Confirm?");
                builder.setMessage("Are you sure you want to logout?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Only userappSession is cleared; appSession, which holds the base URL and
                        // gym id read by other screens here, is left as it is.
                        SharedPreferences preferences = getSharedPreferences("userappSession", MODE_PRIVATE);
                        SharedPreferences.Editor editor=preferences.edit();
                        editor.clear();
                        editor.apply();
                        Intent intent = new Intent(UserHome.this,Login.class);
                        // Login receives the extra "show" set to "login", and finish() removes
                        // this screen so back from Login does not return to it.
                        intent.putExtra("show","login");
                        startActivity(intent);
                        finish();

                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Not cancelable, so the user must press Yes or No to close the dialog.
                builder.setCancelable(false);
                builder.show();

            }
        });

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UserHome.this, UserProfile.class);
                startActivity(intent);
            }
        });

        gymPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserHome.this, GymPlan.class);
                startActivity(intent);
            }
        });

        scanQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserHome.this,MarkAttandance.class);
                startActivity(intent);
            }
        });

        // Shown directly without going through the navigation listener, and it also goes onto the
        // back stack. On recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            showFragment(new MyPlanFragment());
        }
    }
}
