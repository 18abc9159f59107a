/*
 * Fragment that shows the fragment_connect layout, inflated without attaching it to the container,
 * with no other behaviour.
 */
package com.ixsarex.skvsj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ConnectFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_connect, container, false);
        return v;
    }
}
