/*
 * Builds the delegate drawer from fragment_navigation_drawer. It turns four rows into shortcuts to
 * their screens and the logout row into a call to the inherited confirmLogout. A subclass calls
 * super, then openOnClick for each extra row.
 */
package com.ralrelin.eventmanagement.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrelin.eventmanagement.ContactUsActivity;
import com.ralrelin.eventmanagement.ParticipatedEventsActivity;
import com.ralrelin.eventmanagement.PastEventActivity;
import com.ralrelin.eventmanagement.R;
import com.ralrelin.eventmanagement.ViewTaskActivity;

/**
 * Navigation drawer for delegates. The toggle set-up, the listener and the logout are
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
                // Logout goes through the inherited confirmation rather than clearing the session
                // here.
                confirmLogout();
            }
        });
        return layout;
    }

    /**
     * Makes the row visible and starts the same prebuilt intent on every tap, so a drawer adds a
     * working row with one call.
     */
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
