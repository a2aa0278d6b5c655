/*
 * Shows a map centred on one position passed in by the launching intent, marked with a single
 * overlay marker, under a toolbar titled for position tracking. A second path, locateRunnable,
 * turns the available fix (GPS before network) into a map point and animates to it. It then adds
 * an item to the MyItemizedOverlay and a bubble view placed at that point, and two seconds later
 * makes every stored bubble visible. MyItemizedOverlay and bubbleViews are kept in step by index,
 * so tapping item i toggles the message panel of bubble i.
 */
package com.cymevo.yd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;
import com.rennonia.base.location.GetLocations;
import com.rennonia.base.location.OverItemT;
import com.rennonia.base.viewitems.TopToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 * */
public class MapViewActivity extends MapActivity {

    private MapView mapView;
    private MapController mapController;

    TopToolBar toolBar;
    private MyItemizedOverlay itemOverlay;
    private GetLocations locationGetter;
    /**
     * Fixes read by locateRunnable; gpsLocation wins when both are set.
     */
    private Location gpsLocation, networkLocation;
    private View bubbleView;
    /**
     * Bubble views in the order their overlay items were added. onTap(i) relies on index i here
     * matching item i in itemOverlay.
     */
    private List<View> bubbleViews = new ArrayList<View>();

    /**
     * Created with the activity, so runnables posted through it run on the UI thread, where the
     * views can be changed.
     */
    Handler handler = new Handler();
    Runnable showBubblesRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < bubbleViews.size(); i++) {
                bubbleViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    };
    Runnable locateRunnable = new Runnable() {
        @Override
        public void run() {
            Location glocation = null;
            if (gpsLocation != null) {
                glocation = gpsLocation;
            } else if (networkLocation != null) {
                glocation = networkLocation;
            }

            if (glocation == null) {
                Toast.makeText(MapViewActivity.this, "获取定位数据失败", Toast.LENGTH_LONG)
                        .show();
            } else {
                // A latitude of exactly zero, which prints as "0.0", is handled as a failed fix;
                // any nonzero value goes on to be shown.
                double ylatitude = Double.parseDouble("" + glocation.getLatitude());
                if (("" + ylatitude).equals("0.0")) {
                    Toast.makeText(MapViewActivity.this, "获取定位数据失败",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MapViewActivity.this, "定位完毕",
                            Toast.LENGTH_LONG).show();
                    // Degrees become integer microdegrees, as GeoPoint expects; for example,
                    // latitude 39.915 becomes 39915000, and the cast truncates any further digits.
                    int lonE6 = (int) (glocation.getLongitude() * 1E6);
                    int latE6 = (int) (glocation.getLatitude() * 1E6);

                    System.out.println(latE6 + "====" + lonE6);
                    GeoPoint center = new GeoPoint(latE6, lonE6);
                    mapController.animateTo(center);
                    mapController.setZoom(17);

                    OverlayItem item = new OverlayItem(center, "信息：", "经度："
                            + (center.getLongitudeE6() / 1e6) + "\n纬度："
                            + (center.getLatitudeE6() / 1e6));
                    itemOverlay.addOverlay(item, getResources().getDrawable(
                            R.drawable.icon8));

                    ImageView iv = (ImageView) bubbleView
                            .findViewById(R.id.imageView1);
                    iv.setBackgroundResource(R.drawable.my_location_hong);

                    // Adding the bubble here, together with the item, keeps bubbleViews indexed
                    // like the overlay's items.
                    bubbleViews.add(bubbleView);
                    // 81 = bottom | center_horizontal
                    mapView.addView(bubbleView, new MapView.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, center,
                            81));
                    mapView.getOverlays().add(itemOverlay);
                    // Bubbles are added before they are shown; showBubblesRunnable makes all of
                    // them visible two seconds later.
                    handler.postDelayed(showBubblesRunnable, 2000);

                }

            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.mapview);
        toolBar = (TopToolBar) findViewById(R.id.main_toptoolbar);
        toolBar.setText("位置跟踪");

        Intent i = getIntent();
        Bundle b = i.getExtras();
        // The intent must carry a "points" String array. Only a single-element array moves the
        // marker; any other length keeps the default.
        String[] points = (String[]) b.get("points");
        double x = 116.404;// 默认北京天安门
        double y = 39.915;
        if (points.length == 1) {
            // 将人物在地图上标出
            String[] xy = points[0].split(",");
            x = Double.parseDouble(xy[0]);
            y = Double.parseDouble(xy[1]);

        }

        MapView mapView = (MapView) findViewById(R.id.map);
        mapView.setBuiltInZoomControls(true);

        MapController mapController = mapView.getController();
        GeoPoint geoPoint = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
        mapController.setCenter(geoPoint);
        mapController.setZoom(12);

        Drawable me = getResources().getDrawable(R.drawable.my_location_hong);
        List<String> names = new ArrayList<String>();
        names.add("");
        List<String> details = new ArrayList<String>();
        details.add("");

        GeoPoint[] ingeronpoint = {geoPoint};
        // Single-marker overlay: the one point is paired with one empty name and one empty detail
        // string, keeping the three lists the same length.
        OverItemT overitem = new OverItemT(this, me, ingeronpoint, names, details);
        mapView.getOverlays().add(overitem);

    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls CloseGetLocations on the locator, if one exists, before finishing. The key
        // event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (locationGetter != null) {
                locationGetter.CloseGetLocations();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Overlay that serves its items from overlayItems through size() and createItem(), and opens
     * or closes the matching bubble when an item is tapped.
     */
    public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

        private ArrayList<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
        private Drawable markerDrawable;

        public MyItemizedOverlay(Drawable defaultMarker, Context context) {
            super(defaultMarker);
        }

        /**
         * populate() follows each change to overlayItems so the base overlay re-reads the items.
         * The marker argument only replaces markerDrawable, so the last one passed is kept.
         */
        public void addOverlay(OverlayItem overlay, Drawable marker) {
            overlayItems.add(overlay);
            markerDrawable = marker;
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return overlayItems.get(i);
        }

        @Override
        public int size() {
            return overlayItems.size();
        }

        @Override
        public boolean onTap(GeoPoint p, MapView mapView) {
            return super.onTap(p, mapView);
        }

        @Override
        protected boolean onTap(int i) {
            RelativeLayout mapMessage = null;
            View bubbleViewT = bubbleViews.get(i);
            if (bubbleViewT != null) {
                mapMessage = (RelativeLayout) bubbleViewT
                        .findViewById(R.id.map_message);
                if (mapMessage.getVisibility() == View.VISIBLE) {
                    mapMessage.setVisibility(View.GONE);
                    return super.onTap(i);
                }
            }

            if (mapMessage == null) {
                return super.onTap(i);
            } else {
                OverlayItem item = getItem(i);
                setFocus(item);

                // Re-anchoring the layout params to the item's point keeps the bubble over the
                // marker before it is shown.
                MapView.LayoutParams params = (MapView.LayoutParams) bubbleViews.get(i).getLayoutParams();
                params.point = item.getPoint();
                mapView.updateViewLayout(bubbleViews.get(i), params);
                mapMessage.setVisibility(View.VISIBLE);

                TextView title = (TextView) bubbleViews.get(i).findViewById(
                        R.id.map_bubbleTitle);
                TextView text = (TextView) bubbleViews.get(i)
                        .findViewById(R.id.map_bubbleText);
                title.setText(item.getTitle());
                text.setText(item.getSnippet());

                return super.onTap(i);
            }

        }

        @Override
        public void draw(Canvas canvas, MapView mapView,
                         boolean shadow) {
            super.draw(canvas, mapView, shadow);
        }

    }

    /**
     * Four fixed points with the same longitude, each 10000 microdegrees (0.01 degree) further in
     * latitude than the last.
     */
    public List<GeoPoint> getGeoPointList() {
        List<GeoPoint> geoPointList = new ArrayList<GeoPoint>();
        geoPointList.add(new GeoPoint(23128246, 113257167));
        geoPointList.add(new GeoPoint(23138246, 113257167));
        geoPointList.add(new GeoPoint(23148246, 113257167));
        geoPointList.add(new GeoPoint(23158246, 113257167));
        return geoPointList;
    }

}
