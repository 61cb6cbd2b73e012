package com.ralrelin.eventmanagement.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralrelin.eventmanagement.ContactUsActivity;
import com.ralrelin.eventmanagement.ParticipatedEventsActivity;
import com.ralrelin.eventmanagement.PastEventActivity;
import com.ralrelin.eventmanagement.R;
import com.ralrelin.eventmanagement.ViewTaskActivity;
import com.ralrelin.eventmanagement.utils.Validator;

/**
 * Navigation drawer for delegates. The toggle set-up, the listener and the logout request are
 * SubAdminDrawer's; only the rows differ.
 */
public class FragmentDrawer extends SubAdminDrawer {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        openOnClick(layout.findViewById(R.id.drawerParticipatedEvents), new Intent(getActivity(), ParticipatedEventsActivity.class));
        openOnClick(layout.findViewById(R.id.drawerPastEvents), new Intent(getActivity(), PastEventActivity.class));
        openOnClick(layout.findViewById(R.id.drawerViewTask), new Intent(getActivity(), ViewTaskActivity.class));
        openOnClick(layout.findViewById(R.id.drawerContactUs), new Intent(getActivity(), ContactUsActivity.class));

        layout.findViewById(R.id.drawerLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in SubAdminDrawer: only "Yes" acts, "No" just closes the dialog.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (Validator.isInternetConnected(getActivity())) {
                                logout();
                            } else {
                                Toast.makeText(getActivity(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                };
                new AlertDialog.Builder(getActivity())
                        .setMessage("Are you sure you want to logout?")
                        .setPositiveButton("Yes", onClickListener)
                        .setNegativeButton("No", onClickListener)
                        .show();
            }
        });
        return layout;
    }

    void openOnClick(View row, final Intent intent) {
        row.setVisibility(View.VISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(intent);
            }
        });
    }
}
