/*
 * Shows an icon button inside the widget's base layout and, on each click, sends a volume toggle
 * to the shared VolumeObserver instance. The parent constructor builds and positions the container
 * first, so the button can only be nested in it afterwards.
 */
package com.cybera.media.talk.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cybera.media.talk.loader.WidgetBuilder;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.volume.VolumeObserver;

// Volume Widget
public class VolumeWidgetView extends WidgetView {

    private static final String TAG = "VolumeWidgetView";

    private View volumeButton;

    /*
    Constructor. Builds widget to be displayed
     */
    public VolumeWidgetView(Context context, Widget widget) {
        super(context, widget);

        RelativeLayout volumeWidgetLayout = new RelativeLayout(context);

        volumeButton = WidgetBuilder.buildButtonWithIcon(context, widget.getVolume_icon(), "VolumeIcon");
        volumeButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        volumeWidgetLayout.addView(volumeButton);

        // Goes into the layout the parent constructor already sized and placed, so the button
        // takes the widget's position and size.
        view.addView(volumeWidgetLayout);

        initializeVolumeWidgetState();
    }

/*
    Initializes state of volume widget
     */
    private void initializeVolumeWidgetState() {
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click sends only a toggle: the widget keeps no volume state itself, and any
                // response happens in whatever listens to the singleton.
                VolumeObserver.getInstance().onVolumeToggled();
            }
        });
    }
}
