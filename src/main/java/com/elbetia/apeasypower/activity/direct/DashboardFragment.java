/*
 * Fragment that hosts the dashboard web page with scan, connect, system and storage bridges, all
 * tied to the host activity. onViewCreated builds the handler, registers it with the static
 * BluetoothClientManager with retries on and reserved off, and loads the page. onStart repeats
 * that registration and calls the page's onStart, and onStop calls the page's onStop, so the page
 * follows the fragment's visibility. Back presses are consumed only while the page has history to
 * go back to.
 */
package com.elbetia.apeasypower.activity.direct;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.binding.WebViewFragmentBindingBase;
import ui.BackPressHandler;
import viewmodel.MainViewModel;

import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.common.apeasypower.R;

public class DashboardFragment extends Fragment implements BackPressHandler {
    public WebViewFragmentBindingBase binding;
    public BluetoothHandler bluetoothHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Changes the host activity's window, so the grey status bar stays after this fragment is
        // gone.
        requireActivity().getWindow().setStatusBarColor(Color.parseColor("#f5f5f5"));
        // Inflated with parent=false; the root is returned from onCreateView and attached by the
        // fragment manager.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);
        MainViewModel viewModel = new ViewModelProvider(DashboardFragment.this).get(MainViewModel.class);
        binding.bindData();
        // Ties data-binding updates to this fragment's lifecycle.
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BleScanCallback scanCallback = new BleScanCallback(binding.webView);
        IBleList bleList = new IBleList(requireActivity(), scanCallback,binding.webView);

        // Uses requireActivity() as context, so the bridges and handler depend on the fragment
        // being attached.
        bluetoothHandler = new BluetoothHandler(requireActivity(), binding.webView, DashboardFragment.class.getSimpleName());
        binding.webView.addJavascriptInterface(bleList, "androidBle");
        binding.webView.addJavascriptInterface(new BleConnect(bluetoothHandler, requireActivity()), "androidConnect");
        binding.webView.addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(requireActivity(), binding.webView), "androidSystem");
        binding.webView.addJavascriptInterface(new Storage(requireActivity(), binding.webView), "androidStorage");

        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = requireActivity();
        // Unlike the connect screen, this fragment keeps retries on and clears reserved on every
        // registration.
        BluetoothClientManager.retryEnabled = true;
        BluetoothClientManager.reserved = false;

        binding.webView.loadUrl("file:///android_asset/dist/page-connect-dashboard.html#/");

    }

    /**
     * Registers again on each start, taking the manager back from any screen that was opened on
     * top.
     */
    @Override
    public void onStart() {
        super.onStart();
        BluetoothHandler bleStateListener = bluetoothHandler;
        FragmentActivity context = requireActivity();

        BluetoothClientManager.callbackHandler = bleStateListener;
        BluetoothClientManager.context = context;

        BluetoothClientManager.retryEnabled = true;
        BluetoothClientManager.reserved = false;

        // Lets the page resume its own work each time the fragment becomes visible.
        binding.webView.evaluateJavascript("javascript:onStart()", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Counterpart of onStart, telling the page it is no longer visible.
        binding.webView.evaluateJavascript("javascript:onStop()", null);
    }

    @Override
    public boolean onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the fragment itself is destroyed.
        binding.webView.releaseView();
    }
}
