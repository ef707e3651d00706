/*
 * Adds a draggable button to an Activity's content frame, starting at the place
 * BillingConfiguration saved. A touch sequence counts as a drag once any move arrives, and
 * releasing it then saves the new place. Otherwise release opens a PopupMenu built from FloatData,
 * whose item ids are list indexes. setFloatData must be called before the menu can show.
 */
package com.cyrorel.domestic.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.albedex.utils.BillingConfiguration;

import java.util.List;
import java.util.Map;

/**
 * The floating button over the game: drag moves it (the place is saved), a tap lists the entries
 * of its FloatData and a chosen entry runs FloatData.onClick.
 */
public class FloatView {

    private final Context context;
    private final BillingConfiguration configuration;
    private final View view;
    private FloatData floatData;

    public FloatView(Context context) {
        this.context = context;
        configuration = new BillingConfiguration(context);
        view = LayoutInflater.from(context).inflate(Res.getLayoutId("floatview"), null);
        view.setX(configuration.getFloatX());
        view.setY(configuration.getFloatY());
        view.setOnTouchListener(new View.OnTouchListener() {
            // Offset from the finger to the view's corner, kept so the view doesn't jump. For
            // example, view x 100 and finger 130 give 30, and a finger at 200 then puts the view
            // at 170.
            private float downX, downY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX() - v.getX();
                        downY = event.getRawY() - v.getY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.setX(event.getRawX() - downX);
                        v.setY(event.getRawY() - downY);
                        // Any move, even a slight one, turns the gesture into a drag and
                        // suppresses the menu.
                        moved = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moved) {
                            // The position is truncated to whole pixels before saving.
                            configuration.setFloatPlace((int) v.getX(), (int) v.getY());
                        } else {
                            showMenu();
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps MOVE and UP coming to this view.
                return true;
            }
        });
        // For any other context the view is built but attached nowhere.
        if (context instanceof Activity) {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFloatData(FloatData floatData) {
        this.floatData = floatData;
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void destroy() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void showMenu() {
        if (floatData == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(context, view);
        List<Map<String, String>> data = floatData.getData();
        for (int i = 0; i < data.size(); i++) {
            // The item id is the entry's index, which is what onClick receives. The FLOAT_TEXT
            // value is a resource name looked up through Res, so an unknown name throws.
            menu.getMenu().add(Menu.NONE, i, i, Res.getString(data.get(i).get(FloatData.FLOAT_TEXT)));
        }
        menu.setOnMenuItemClickListener(item -> {
            floatData.onClick(item.getItemId());
            return true;
        });
        menu.show();
    }
}
