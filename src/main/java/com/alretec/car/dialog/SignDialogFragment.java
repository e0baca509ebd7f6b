/*
 * Sign-in dialog showing a four-column grid of SignInfo.data entries passed in the arguments; its
 * main button dismisses and asks the hosting MainActivity to load an ad, and the close icon only
 * dismisses. It extends DialogFragment directly, unlike the other dialogs, so it sets its
 * transparent background itself.
 */
package com.alretec.car.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alretec.car.MainActivity;
import com.alretec.car.R;
import com.alretec.car.adapter.SignAdapter;
import com.alretec.car.model.SignInfo;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class SignDialogFragment extends DialogFragment {

    public static SignDialogFragment newInstance(ArrayList<SignInfo.data> list) {

        Bundle args = new Bundle();
        // The list travels as a Serializable, so every element must be serializable as well.
        args.putSerializable("list", list);
        SignDialogFragment fragment = new SignDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When shown through show(), getDialog() is already created here, so its window can be
        // made transparent before inflation.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        return inflater.inflate(R.layout.sign_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects a non-null list; size() below would fail otherwise.
        ArrayList<SignInfo.data> list = (ArrayList<SignInfo.data>) getArguments().getSerializable("list");
        Log.v("tag", "数据2:" + list.size());
        SignAdapter adapter = new SignAdapter(getActivity(), list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        FancyButton fancyButton = view.findViewById(R.id.signBt);
        fancyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() only schedules removal, so getActivity() still returns the host on the
                // next line; the host must be a MainActivity or the cast fails.
                dismiss();
                ((MainActivity) getActivity()).loadAd();
            }
        });
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Changes the host activity's window, not the dialog's.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
