package com.selravan.plus360home.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

public class EdgeToEdgeUtil {

    /**
     * Clears the translucent flags first because they override the transparent bar colours set at
     * the end. The layout flags let content draw behind both bars, so callers must pad their
     * content, for example with applySystemWindowInsets.
     */
    public static void enableEdgeToEdge(Window window) {
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        );
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        // Transparent status bar and navigation bar
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    public static void setBarsVisibility(Window window, boolean visible) {
        View decorView = window.getDecorView();

        // API 30 and later use the insets controller; older versions fall back to system UI
        // visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (visible) {
                decorView.getWindowInsetsController().show(WindowInsets.Type.statusBars() |
                        WindowInsets.Type.navigationBars());
            } else {
                decorView.getWindowInsetsController().hide(WindowInsets.Type.statusBars() |
                        WindowInsets.Type.navigationBars());
            }
        } else {
            // For pre-API 30 devices
            int uiFlags;
            // Zero clears every visibility flag, including the layout flags from enableEdgeToEdge,
            // so content stops laying out behind the bars.
            if (visible) {
                // Show system bars by clearing all UI flags
                uiFlags = 0;
            } else {
                // Hide system bars and enable immersive mode
                uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN ;
            }
            decorView.setSystemUiVisibility(uiFlags);
        }
    }

    /**
     * Insets are added on top of the view's padding at the time of this call: a top padding of
     * 16 px with a 24 px status bar becomes 40 px, however often the insets are dispatched.
     */
    public static void applySystemWindowInsets(View content) {
        final int left = content.getPaddingLeft(), top = content.getPaddingTop(), right = content.getPaddingRight(), bottom = content.getPaddingBottom();
        content.setOnApplyWindowInsetsListener((view, insets) -> {
            int statusBarHeight = insets.getSystemWindowInsetTop();
            int navBarHeight = insets.getSystemWindowInsetBottom();
            int leftInset = insets.getSystemWindowInsetLeft();
            int rightInset = insets.getSystemWindowInsetRight();

            // Adjust the padding of the content to avoid overlapping the system bars
            view.setPadding(
                    left + leftInset,
                    top + statusBarHeight,
                    right + rightInset,
                    bottom + navBarHeight
            );
            // Consuming the insets stops them reaching child views, so children must not rely on
            // receiving them.
            return insets.consumeSystemWindowInsets();
        });
        // Asks for a fresh inset dispatch so the listener runs even if insets were already
        // delivered.
        content.requestApplyInsets();

    }

    /**
     * Unlike applySystemWindowInsets, this replaces the padding. Left, right and bottom come
     * straight from the insets, and top is the header height plus the status bar: 56 + 24 gives 80
     * px.
     */
    public static void applyNavigationDrawerInsets(View navigationDrawer, int headerHeight) {
        navigationDrawer.setOnApplyWindowInsetsListener((view, insets) -> {
                // Get the status bar and navigation bar insets
                int topInset = insets.getSystemWindowInsetTop();
                int bottomInset = insets.getSystemWindowInsetBottom();

                // Apply padding only to the root container of the navigation drawer
                // Ensure the content inside the drawer starts below the status bar
                view.setPadding(
                        insets.getSystemWindowInsetLeft(),
                        headerHeight + topInset,  // Apply top inset for status bar
                        insets.getSystemWindowInsetRight(),
                        bottomInset  // Apply bottom inset for navigation bar
                );

            // Consume the insets to prevent further adjustment
            return insets.consumeSystemWindowInsets();
        });

        // Request insets for the view to apply the changes
        navigationDrawer.requestApplyInsets();
    }

    /**
     * Reads bar heights from system resources right away instead of waiting for an inset dispatch.
     * The values apply even if a bar is hidden. Top padding is replaced, while bottom padding is
     * added to the existing value.
     */
    public static void applyNavigationDrawerInsetsDirect(View navigationDrawer, int headerHeight) {
        // Get the status bar and navigation bar heights from the system resources
        int topInset = getStatusBarHeight(navigationDrawer.getContext());
        int bottomInset = getNavigationBarHeight(navigationDrawer.getContext());

        // Apply padding to the root container of the navigation drawer
        // Ensure the content inside the drawer starts below the status bar and above the nav bar
        navigationDrawer.setPadding(
                navigationDrawer.getPaddingLeft(),
                headerHeight + topInset,  // Apply top inset for status bar
                navigationDrawer.getPaddingRight(),
                navigationDrawer.getPaddingBottom() + bottomInset  // Apply bottom inset for navigation bar
        );
    }

    // Helper method to get the status bar height
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the resource does not exist, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Helper method to get the navigation bar height
    private static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * On API 30 and later, hidden bars reappear briefly on a swipe. Older versions get similar
     * behaviour from the sticky immersive flag.
     */
    public static void hideSystemBars(Window window) {
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.getWindowInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            decorView.getWindowInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(flags);
        }
    }
}
