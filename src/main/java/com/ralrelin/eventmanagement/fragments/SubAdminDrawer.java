/*
 * Builds the sub-admin navigation drawer. onCreateView inflates the menu rows and gives each one a
 * click listener that starts an activity, except the logout row, which goes through confirmLogout.
 * confirmLogout asks for confirmation and checks connectivity before calling logout. logout sends
 * a "user_logout" request with the stored mobile number. On a success flag of "1" it clears saved
 * preferences and restarts at LoginActivity in a fresh task. The host activity calls setUp with
 * its DrawerLayout and Toolbar so the hamburger toggle is built and kept in step with the drawer.
 */
package com.ralrelin.eventmanagement.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrelin.eventmanagement.ContactUsActivity;
import com.ralrelin.eventmanagement.LoginActivity;
import com.ralrelin.eventmanagement.R;
import com.ralrelin.eventmanagement.SubAdminActivity;
import com.ralrelin.eventmanagement.SubAdminMyEventsActivity;
import com.ralrelin.eventmanagement.VendorInfoSpeakerActivity;
import com.ralrelin.eventmanagement.models.GeneralResponse;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubAdminDrawer extends Fragment {
    /**
     * Menu rows looked up in onCreateView and each given its own click listener there; they stay
     * null until the view has been created.
     */
    LinearLayout subAdminAddVendor, subAdminLogoutLayout,subAdminContactUs,subAdminViewVendor,subAdminViewMyEvents;
    /**
     * Root of the inflated drawer layout, kept as a field and returned from onCreateView.
     */
    View layout;

    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Created in setUp; links the drawer's open or closed state to the toolbar's navigation icon.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;

    public SubAdminDrawer() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        layout = inflater.inflate(R.layout.fragment_subadmin_drawer, container, false);

        subAdminAddVendor = layout.findViewById(R.id.subAdminAddVendor);
        subAdminLogoutLayout = layout.findViewById(R.id.subAdminLogoutLayout);
        subAdminContactUs = layout.findViewById(R.id.subAdminContactUs);
        subAdminViewVendor = layout.findViewById(R.id.subAdminViewVendor);
        subAdminViewMyEvents = layout.findViewById(R.id.subAdminViewMyEvents);

        subAdminContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                startActivity(intent);
            }
        });
        subAdminAddVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SubAdminActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        subAdminViewVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VendorInfoSpeakerActivity.class);
                // Only this entry sends an extra with the launch: key "type" with the value
                // "subadmin".
                intent.putExtra("type", "subadmin");
                startActivity(intent);
            }
        });
        subAdminViewMyEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SubAdminMyEventsActivity.class);
                startActivity(intent);
            }
        });
        subAdminLogoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is not started directly from the row; it always goes through the
                // confirmation dialog first.
                confirmLogout();
            }
        });

        return layout;
    }

    /**
     * Asks before logging out; the delegate's and the speaker's drawers ask the same way.
     */
    void confirmLogout() {
        // One listener serves both buttons. Only the positive button acts, and the dialog closes
        // itself after either click, so "No" needs no code.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Connectivity is checked before any request, so an offline user gets a toast
                    // instead of a progress dialog and a network call.
                    if (Validator.isInternetConnected(getActivity())) {
                        logout();
                    } else {
                        Toast.makeText(getActivity(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }//onClick
        };//onClickListener

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", onClickListener)
                .setNegativeButton("No", onClickListener)
                .show();
    }

    /**
     * Reads views through getActivity(), so it must run after the fragment is attached. fragmentId
     * names the drawer container in the host activity's layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu so it can reflect the drawer's new open or closed
                // state; onDrawerClosed does the same.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted rather than called at once, so it runs after the DrawerLayout has
        // been laid out and any saved open state restored, giving the toggle icon the matching
        // state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    public interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
    void logout(){
        // Progress dialog shown for the duration of the request; every branch of the callback
        // below dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait");
        dialog.show();
        ApiService apiService = ApiClient.getClient().create(ApiService.class);


        Map<String, String> params = new HashMap<String, String>();
        // Form fields of the request: "tag" selects the server action and "mobile_no" identifies
        // the user, read from the value saved in preferences at sign-in.
        params.put("tag", "user_logout");
        params.put("mobile_no", PreferencesHandler.getStringPreference(getActivity(), "mobile_no"));


        Call<GeneralResponse> response = apiService.logout(params);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the Toast and dialog calls inside them are allowed.
        response.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A null body means nothing parsable came back, for example after a non-2xx HTTP
                // status, and it is reported as a server error.
                if (response.body() != null) {


                    // Only the exact string "1" counts as success. With success "0" or null, the
                    // dialog is dismissed and the user stays signed in without any message.
                    if (response.body().getSuccess() != null && response.body().getSuccess().equals("1")) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        // Preferences are cleared before LoginActivity starts, so the stored
                        // mobile number and other saved values are already gone when the login
                        // screen opens.
                        PreferencesHandler.clearPreferences(getActivity());
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh task and drops
                        // the existing back stack, so Back cannot return to sub-admin screens;
                        // finish() then closes this activity too.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // Covers network errors and responses that could not be converted; the user sees
                // the same message as for an empty body.
                dialog.dismiss();
                Toast.makeText(getActivity(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();

            }
        });
    }

}
