/*
 * Inflates a layout holding a button and a text view and checks that both exist. It wraps them,
 * together with the root, in a ViewTripleHolder. The button is then given an ActivityClickListener
 * built with this fragment and 1.
 */
package com.elbetia.apeasypower.activity.direct;

import ui.Views;

import app.binding.ViewTripleHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.elbetia.apeasypower.activity.ActivityClickListener;
import com.elbetia.common.apeasypower.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SecondFragment extends Fragment {

    public ViewTripleHolder binding;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_second, container, false);
        // Tracks which lookup is in progress, so the exception names the first absent view: the
        // button id if the button is missing, otherwise the text view id.
        int missingId = R.id.button_second;
        Button button = (Button) Views.findChildViewById(R.id.button_second, view);
        if (button != null) {
            missingId = R.id.textview_second;
            TextView textView = (TextView) Views.findChildViewById(R.id.textview_second, view);
            if (textView != null) {
                // Assumes the layout root is a ConstraintLayout; any other root type throws
                // ClassCastException here.
                ConstraintLayout root = (ConstraintLayout) view;
                binding = new ViewTripleHolder(root, button, textView);
                return root;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * binding is set in onCreateView, which the framework runs before onViewCreated, so it is
     * non-null here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((Button) binding.button).setOnClickListener(new ActivityClickListener(this, 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
