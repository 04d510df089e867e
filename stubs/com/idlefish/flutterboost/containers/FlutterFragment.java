/*
 * Stand-in for FlutterBoost 1.x FlutterFragment (not served; obfuscated builder names kept): a Flutter page
 * container fragment. With no engine it shows an empty FlutterView; a host that is a SplashScreenProvider gets its
 * splash shown and faded out as on Flutter's first frame.
 */
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.SplashScreenProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FlutterFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_PARAMS = "params";
    private static final String ARG_TRANSPARENCY = "flutterview_transparency_mode";

    public String getContainerUrl() {
        Bundle args = getArguments();
        return args == null || args.getString(ARG_URL) == null ? "" : args.getString(ARG_URL);
    }

    public Map getContainerUrlParams() {
        Bundle args = getArguments();
        Serializable params = args == null ? null : args.getSerializable(ARG_PARAMS);
        return params instanceof BoostFlutterActivity.SerializableMap
                ? ((BoostFlutterActivity.SerializableMap) params).getMap() : new HashMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // This FlutterView has no engine attached, so the fragment shows a blank page where
        // FlutterBoost would render the Dart page for the url.
        FlutterView flutterView = new FlutterView(inflater.getContext());
        Bundle args = getArguments();
        String mode = args == null ? null : args.getString(ARG_TRANSPARENCY);
        if (!FlutterView.TransparencyMode.transparent.name().equals(mode)) {
            flutterView.setBackgroundColor(0xFFFFFFFF);
        }
        root.addView(flutterView);
        if (getActivity() instanceof SplashScreenProvider) {
            final SplashScreen splash = ((SplashScreenProvider) getActivity()).provideSplashScreen();
            if (splash != null) {
                final View splashView = splash.createSplashView(inflater.getContext(), savedInstanceState);
                root.addView(splashView);
                // FlutterBoost fades the splash out only after the engine renders its first frame,
                // but this stub starts the transition on the next pass of the view's message queue
                // and removes the splash view when the transition completes.
                root.post(() -> splash.transitionToFlutter(() -> root.removeView(splashView)));
            }
        }
        return root;
    }

    /** NewEngineFragmentBuilder */
    public static class a_2 {
        private String url = "";
        private Map params = new HashMap();
        private FlutterView.TransparencyMode transparencyMode = FlutterView.TransparencyMode.transparent;

        /** url */
        public a_2 a(String url) {
            this.url = url;
            return this;
        }

        /** params */
        public a_2 a(Map params) {
            this.params = params;
            return this;
        }

        /** transparencyMode */
        public a_2 a(FlutterView.TransparencyMode mode) {
            this.transparencyMode = mode;
            return this;
        }

        /** build */
        @SuppressWarnings("unchecked")
        public FlutterFragment b() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            BoostFlutterActivity.SerializableMap wrapped = new BoostFlutterActivity.SerializableMap();
            wrapped.setMap(params);
            args.putSerializable(ARG_PARAMS, wrapped);
            args.putString(ARG_TRANSPARENCY, transparencyMode.name());
            fragment.setArguments(args);
            return fragment;
        }
    }
}
