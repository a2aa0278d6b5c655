/*
 * Shows a document's vertical images in one of two modes chosen from the fragment arguments. When
 * "longImg" is non-empty, onCreateView hides the list and starts LoadImageTask. loadImage2 then
 * fetches that server image with Universal Image Loader, scales it to screen width through
 * resizeImage and hands it to LongImage as PNG bytes plus the bitmap. Otherwise each "ImageList"
 * entry becomes a MultiVerImageBean for a ListView adapter. onAttach must run first, because
 * onCreateView reads the stored context, and documentBaseUrl is set in onCreateView before the
 * load callback reads it.
 */
package com.jalroLia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rennonia.base.bean.MultiVerImageBean;
import com.rennonia.view.longImage.LongImage;
import com.pellaDex.adapter.MultiVerImageAdapter;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**纵图展示界面，有大图名时用LongImage放大缩小控件展示，否则用ListView展示图片列表
 *
 */
public class MultiVerticalImageFra extends Fragment {
    private Context context;
    private List<String > imageList = new ArrayList<>();
    private String longImgPath;//图片在服务器上生成的大图名
    private String documentBaseUrl = "";//服务器上文档的根地址
    private ListView listView;
    LongImage longImage;
    MyApplication application;
    protected DownloadFromServerThird mDownloadFromServerThird;
    private List<MultiVerImageBean> imageBeans = new ArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application object supplies the server address here and, later, the screen size used
        // for scaling.
        application = (MyApplication) context.getApplicationContext();
        // The stored address is concatenated as it is, so any separator needed before "document/"
        // must already be part of it.
        documentBaseUrl = application.getString("DocumentAddress") + "document/";
        View view1 = inflater.inflate(R.layout.jalrolia_multiver_view, container, false);
        longImage = (LongImage) view1.findViewById(R.id.myLongImg);
        listView = (ListView) view1.findViewById(R.id.listview);
        // Arguments must be set before the fragment is shown; a null bundle would throw on the
        // next line.
        Bundle arguments=getArguments();
        imageList = arguments.getStringArrayList("ImageList");
        longImgPath = arguments.getString("longImg");
        // TextUtils.isEmpty treats null as empty, so a missing long image name selects list mode;
        // only that branch reads imageList, which must then be non-null.
        if(!TextUtils.isEmpty(longImgPath)){
            longImage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            MultiVerImageBean imageBean = new MultiVerImageBean();
            imageBean.setImage(documentBaseUrl + longImgPath);
            imageBean.setType(2);
            imageBeans.add(imageBean);
            // The task's background step returns null at once, so its only effect is to run
            // loadImage2 afterwards on the main thread.
            new LoadImageTask().execute("");
        }else{
            longImage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            for(int i=0;i<imageList.size();i++){
                MultiVerImageBean imageBean = new MultiVerImageBean();
                imageBean.setImage(imageList.get(i));
                imageBean.setType(1);
                imageBeans.add(imageBean);
            }
            MultiVerImageAdapter adapter = new MultiVerImageAdapter(context, imageBeans);
            listView.setAdapter(adapter);
        }
        return view1;
    }
    /**第一个参数为可能需要的数据类型.第二个为进度类型.第三个为此类完成后对主类的反馈参数类型
     */
    class LoadImageTask extends AsyncTask<String,Boolean, String>
    {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected  void onPostExecute(String result) {
            loadImage2(result);
        }

    }


    /**使用universal-image-loader加载大图并交给LongImage展示
     */
    protected void loadImage2(String imagePath) {
        // Only the completion callback acts; on start, failure or cancel LongImage is given
        // nothing.
        ImageLoader.getInstance().loadImage(documentBaseUrl + longImgPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap bitmap) {
                // The scaled bitmap, not the downloaded one, is what gets encoded below and passed
                // to LongImage.
                Bitmap newBitmap= resizeImage(bitmap, application.screenWidth, application.screenHeight);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so that format ignores the quality value 100 and the bytes hold
                // the full resized pixels.
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                ByteArrayInputStream fis = new ByteArrayInputStream(bos.toByteArray());
                longImage.setInputStream(fis, newBitmap);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    //按宽度比例对图片进行等比缩放，参数（原图片，目标宽度，目标高度）
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h)
    {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        // Locale.US fixes the decimal separator to a dot, so Double.parseDouble can read the
        // formatted text whatever the device locale is.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        double ratio;
        // The ratio is target width over source width, rounded to two decimals; with w 1080 and
        // width 700 the quotient 1.542857 becomes "1.54", giving an output about 1078 pixels wide.
        ratio = Double.parseDouble(decimalFormat.format((float)w/width));
        Matrix matrix = new Matrix();
        // Both axes use the same factor, so the aspect ratio is kept and the height follows the
        // width, e.g. 700x3000 becomes about 1078x4620.
        matrix.postScale((float)ratio, (float)ratio);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }
}
