/*
 * Inflates the frg_left_menu layout as this fragment's view and registers the fragment as the
 * click listener on the left_menu_blog and left_menu_mailto entries. onClick then picks the entry
 * by its view id.
 */
package com.renrania.goodlook.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrania.goodlook.reader.R;

public class RightMenuFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "LeftMenuFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frg_left_menu, container, false);
        getAndSetViews(view);
        return view;
    }

    private void getAndSetViews(View v) {
        v.findViewById(R.id.left_menu_blog).setOnClickListener(this);
        v.findViewById(R.id.left_menu_mailto).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_menu_blog:
                break;
            case R.id.left_menu_mailto:
                break;
        }
    }

}
