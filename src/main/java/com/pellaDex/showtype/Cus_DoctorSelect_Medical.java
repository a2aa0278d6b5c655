/*
 * Shows medical offices as swipeable pages of eight icons in a four-column grid, with one dot per
 * page, and lists the doctors of the chosen office below them. setForm builds the views and then
 * asks the server for the Medical_office table. showOffices splits that response into pages,
 * selects the first office and requests its doctors through getDoctorData. Each doctor response
 * refills the shared doctors list, rebuilds the list adapter and resizes the list container to the
 * space left under the title, pager and dots. Tapping an office fetches its doctors, and tapping a
 * doctor opens a detail form keyed by that doctor's id.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalroLia.classifyBean;
import com.rennonia.base.bean.DoctorBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.CircleImageView;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class Cus_DoctorSelect_Medical extends ParentForm implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout pointView;
    private View contentView;
    private ListView doctorListView;
    private TargetManager targetManager;
    private DoctorAdapter doctorAdapter;
    /**
     * Shared by the list click handler, the download callback and DoctorAdapter, which keeps this
     * same list object, so clearing it here changes what the adapter shows.
     */
    private List<DoctorBean> doctors = new ArrayList<>();
    private LinearLayout doctorContainer;
    private TextView officeNameView;
    /**
     * Page currently being filled in showOffices; a fresh list is started each time it reaches
     * eight entries.
     */
    private List<classifyBean> currentClassifyList;
    /**
     * Pages of at most eight offices each; its size is both the pager's page count and the number
     * of dots.
     */
    private List<List<classifyBean>> classifyPages = new ArrayList<>();
    /**
     * One dot per page, with each index matching a pager page; it stays null until the office
     * response has been handled.
     */
    private ImageView[] pointImages = null;
    /**
     * Heights of the pager and the dot row, read after layout by posted runnables; they stay 0
     * until those runnables run, and the doctor container height in getDoctorData subtracts them.
     */
    private int viewPagerHeight = 0;
    private int pointViewHeight = 0;

    @Override
    protected void setForm() {

        // The views must exist before any office data is handled, since showOffices and
        // getDoctorData write into them.
        initViews();
        loadOffices();
        matrix.addView(contentView);
    }

    private void initViews() {
        targetManager = new TargetManager();
        contentView = LayoutInflaterUtils.actView(context, R.layout.medical_doctorselect);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        // Page changes go to this form's onPageSelected, which moves the highlighted dot.
        viewPager.setOnPageChangeListener(this);
        pointView = (LinearLayout) contentView.findViewById(R.id.point_view);
        officeNameView = (TextView) contentView.findViewById(R.id.tv_officeName);
        doctorListView = (ListView) contentView.findViewById(R.id.listview);
        doctorContainer = (LinearLayout) contentView.findViewById(R.id.myview);


        // position indexes the doctors list directly, so it must match the rows DoctorAdapter
        // builds from that same list.
        doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map map = new HashedMap();
                    // Builds one "[^]"-separated string that passes the same doctor id to the
                    // global doctorid variable and to the filter of each Medical_dordetail
                    // section; Medical_dordetail6 gets an empty condition. For id 12 the first two
                    // entries are globalVariable:doctorid=12 and Medical_dordetail25:d.Id=12.
                    map.put("transferParams", "globalVariable:doctorid=" + doctors.get(position).getId() + "[^]" + "Medical_dordetail25:d.Id=" + doctors.get(position).getId() + "[^]Medical_dordetail1:m.id=" + doctors.get(position).getId() + "[^]Medical_dordetail3:m.id=" + doctors.get(position).getId() + "[^]Medical_dordetail4:m.doctorID=" + doctors.get(position).getId() + "[^]Medical_dordetail5:m.id=" + doctors.get(position).getId() + "[^]Medical_dordetail6:[^]Medical_dordetail7:m.topicID =" + doctors.get(position).getId() + "[^]Medical_dordetail23:m.doctorID=" + doctors.get(position).getId());
                    // The parameter map is sent with a goto command naming the
                    // Medical_dordetailall form.
                    new TargetManager().judge(context, "goto:Medical_dordetailall,copForm", map, null);
            }
        });
    }

    private void loadOffices() {
        // The downloader is kept in the inherited field, and its response goes to mDownloadDataIf,
        // which reacts only to the Medical_office table.
        mDownloadFromServerThird = new DownloadFromServerThird(context, mDownloadDataIf);
        mDownloadFromServerThird.downloadStart("Medical_office", "", "Medical_office");
    }

    /**
     * Each call starts its own download filtered by m.officeID, and its callback reacts only to
     * the Medical_getDoctorData table; every such callback writes into the same doctors list.
     */
    public void getDoctorData(String officeID) {
        new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> result, String tablename) {
                if (tablename.equals("Medical_getDoctorData")) {
                    if (result != null && result.size() > 0) {
                        // Old rows are dropped only once a non-empty result arrives, so the
                        // previous office's doctors stay in the list until then.
                        if (doctors.size() > 0) {
                            doctors.clear();
                        }
                        for (int i = 0; i < result.size(); i++) {
                            DoctorBean dct = new DoctorBean();
                            String headImage = result.get(i).GetFieldValue("headImg");
                            String name = result.get(i).GetFieldValue("Name");
                            // The officeID and hospitalID values go into the office and hospital
                            // name fields, which DoctorAdapter shows as text.
                            String officeN = result.get(i).GetFieldValue("officeID");
                            String professionalN = result.get(i).GetFieldValue("professionalNsme");
                            String hospitalN = result.get(i).GetFieldValue("hospitalID");
                            String doctorID = result.get(i).GetFieldValue("Id");
                            String intro = result.get(i).GetFieldValue("intro");
                            String price = result.get(i).GetFieldValue("price");
                            String isRecommend = result.get(i).GetFieldValue("is_recommend");

                            dct.setId(doctorID);
                            dct.setHeadImg(headImage);
                            dct.setName(name);
                            dct.setOfficeName(officeN);
                            dct.setProfessionalNsme(professionalN);
                            dct.setHospitalName(hospitalN);
                            dct.setIntro(intro);
                            dct.setPrice(price);
                            dct.setIs_recommend(isRecommend);

                            doctors.add(dct);
                        }
                        // A new adapter is set on every non-empty response, so the list is rebuilt
                        // from the refilled doctors.
                        doctorAdapter = new DoctorAdapter(context, doctors);
                        doctorListView.setAdapter(doctorAdapter);
                        // Posting waits until the title view has been laid out, so getHeight
                        // returns its measured height rather than 0.
                        officeNameView.post(new Runnable() {
                            @Override
                            public void run() {
                                int officeH = officeNameView.getHeight();//获取标题栏的高度
                                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                // The container gets the screen height minus the pager, top bar,
                                // title, dot row and a margin of 1/40 of the screen. With a 1920
                                // screen, a 600 pager, a 150 top bar, an 80 title and 40 for the
                                // dots: 1920 - 600 - 150 - 80 - 40 - 48 = 1002.
                                l.height = MyApplication.screenHeight - viewPagerHeight - MyApplication.topBarHeight - officeH - pointViewHeight - MyApplication.screenHeight / 40;
                                doctorContainer.setLayoutParams(l);
                            }
                        });

                    } else {
                        // A null or empty result empties the list. The existing adapter holds this
                        // same list and is told to redraw; before any adapter exists there is
                        // nothing to refresh.
                        doctors.clear();
                        if (doctorAdapter != null) {
                            doctorAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }).downloadStart("Medical_getDoctorData", "m.officeID=" + officeID, "Medical_getDoctorData");
    }

    /**
     * Starts a new page list; the previous list object remains in classifyPages only if it was
     * added there.
     */
    public void getPageList() {
        currentClassifyList = new ArrayList<>();
    }

    private void showOffices(List<SaveDatafieldsValue> officeList) {
        getPageList();
        int i = 0;
        //将后台返回的科室数据遍历出来，每8个分为一页
        for (SaveDatafieldsValue officeBean : officeList) {
            String officeImage = officeBean.GetFieldValue("icon");
            String officeTitle = officeBean.GetFieldValue("Name");
            String officeID = officeBean.GetFieldValue("Id");
            classifyBean classifybean = new classifyBean();
            classifybean.setClassifyImage(officeImage);
            classifybean.setClassifyTitle(officeTitle);
            classifybean.setClassifyID(officeID);
            classifybean.setCheck(false);
            currentClassifyList.add(classifybean);
            // The first office is marked checked, its name becomes the title and its doctors are
            // requested, so a doctor list appears without a tap.
            if (i == 0) {
                officeNameView.setText(officeTitle);
                classifybean.setCheck(true);
                getDoctorData(officeID);
            }
            // A full page is filed and a new one started, so 19 offices give pages of 8, 8 and 3.
            if (currentClassifyList.size() == 8) {
                classifyPages.add(currentClassifyList);
                getPageList();
            }
            i++;
        }
        // Adds the last partial page. When the count is a multiple of eight, the fresh list is
        // empty and is skipped, so 16 offices give exactly two pages.
        if (!currentClassifyList.isEmpty()) {
            classifyPages.add(currentClassifyList);
        }

        // Creates one dot per page, the first with icon_point1 and the rest with icon_point2,
        // which matches the pager starting on page 0.
        pointImages = new ImageView[classifyPages.size()];
        for (int j = 0; j < classifyPages.size(); j++) {
            ImageView pointImage = (ImageView) LayoutInflaterUtils.actView(context, R.layout.jalrolia_point);
            pointImages[j] = pointImage;
            if (j == 0) {
                pointImage.setBackgroundResource(R.drawable.icon_point1);
            } else {
                pointImage.setBackgroundResource(R.drawable.icon_point2);
            }
            pointView.addView(pointImage);
        }
        // The pager adapter is set only after classifyPages is complete, since its getCount reads
        // that size.
        initPagerAdapter();
    }

    private void initPagerAdapter() {
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages dropped by the pager are removed from the container; instantiateItem
                // rebuilds them from classifyPages when they are needed again.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                //每个页面的gridview
                View gridViewPage = View.inflate(container.getContext(), R.layout.grid_menu, null);
                NoScrollGridView gvclassifyMenu = (NoScrollGridView) gridViewPage.findViewById(R.id.gv_classifymenu);
                // Four columns, so a full page of eight offices fills two rows.
                gvclassifyMenu.setNumColumns(4);
                OfficeAdapter gvclassyfyApater = new OfficeAdapter(context, classifyPages.get(position));
                gvclassifyMenu.setAdapter(gvclassyfyApater);
                container.addView(gridViewPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // position is the pager page captured for this grid and pos is the tapped cell,
                // and together they pick the office in classifyPages.
                gvclassifyMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        String officeID = classifyPages.get(position).get(pos).getClassifyID();
                        getDoctorData(officeID);
                        officeNameView.setText(classifyPages.get(position).get(pos).getClassifyTitle());
                    }
                });
                return gridViewPage;
            }

            @Override
            public int getCount() {
                return classifyPages.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Both heights are read in posted runnables so that they are taken after layout; the
        // resize in getDoctorData depends on them.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPagerHeight = viewPager.getHeight();
            }
        });
        pointView.post(new Runnable() {
            @Override
            public void run() {
                pointViewHeight = pointView.getHeight();
            }
        });
    }

    private DownloadDataIf mDownloadDataIf = new DownloadDataIf() {
        @Override
        public void downloadResponse(List<SaveDatafieldsValue> result, String tablename) {
            if (tablename.equals("Medical_office")) {
                if (result != null && result.size() > 0) {
                    showOffices(result);
                }
            }
        }
    };

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the dot whose index matches the selected page and resets all the others.
        for (int i = 0; i < pointImages.length; i++) {
            if (position == i) {
                pointImages[i].setBackgroundResource(R.drawable.icon_point1);
            } else {
                pointImages[i].setBackgroundResource(R.drawable.icon_point2);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Binds each DoctorBean to a medical_doctoritem row and reuses row views through
     * DoctorViewHolder.
     */
    public class DoctorAdapter extends BaseAdapter {
        private Context context;
        private List<DoctorBean> doctors;
        private BitmapShowUtils imageLoader;
        MyApplication app;

        public DoctorAdapter(Context context, List<DoctorBean> doctors) {
            this.context = context;
            // Keeps the caller's list itself, so changes made to it from outside show after
            // notifyDataSetChanged.
            this.doctors = doctors;
            this.imageLoader = new BitmapShowUtils(context);
            app = (MyApplication) context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return doctors.size();
        }

        @Override
        public Object getItem(int position) {
            return doctors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            DoctorViewHolder holder = null;
            // Rows are inflated and their views looked up once; a recycled row gets its holder
            // back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.medical_doctoritem, parent, false);
                holder = new DoctorViewHolder();
                holder.headImage = (CircleImageView) convertView.findViewById(R.id.headImg);
                holder.recommendImage = (ImageView) convertView.findViewById(R.id.recommd);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.officeText = (TextView) convertView.findViewById(R.id.tv_office);
                holder.professionalText = (TextView) convertView.findViewById(R.id.tv_professional);
                holder.hospitalText = (TextView) convertView.findViewById(R.id.tv_hospital);
                holder.introText = (TextView) convertView.findViewById(R.id.tv_intro);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (DoctorViewHolder) convertView.getTag();
            }

            final DoctorBean doctor = (DoctorBean) getItem(position);
            // A row without a head image is cleared, so a recycled row does not keep the previous
            // doctor's picture.
            if (!TextUtils.isEmpty(doctor.getHeadImg())) {
                String imageUrl = doctor.getHeadImg();
                imageLoader.showImageLoaderBitmap(imageUrl, holder.headImage);
            } else {
                holder.headImage.setImageDrawable(null);
            }

            holder.nameText.setText(doctor.getName());
            holder.officeText.setText(doctor.getOfficeName());
            // Codes 1 to 4 map to titles ranging from chief physician down to physician. Any other
            // code sets a blank text, so a recycled row loses its old title.
            switch (doctor.getProfessionalNsme()) {
                case "1":
                    holder.professionalText.setText("主任医师");
                    break;
                case "2":
                    holder.professionalText.setText("副主任医师");
                    break;
                case "3":
                    holder.professionalText.setText("主治医师");
                    break;
                case "4":
                    holder.professionalText.setText("医师");
                    break;
                default:
                    holder.professionalText.setText("");
                    break;
            }

            holder.hospitalText.setText(doctor.getHospitalName());

            String intro = "";
            // Intros longer than 60 characters are cut to their first 59 characters plus "...", so
            // a 100-character intro shows as 62 characters, while a 60-character intro is shown
            // whole.
            if (doctor.getIntro().length() > 60) {
                intro = doctor.getIntro().substring(0, 59);
                intro = intro + "...";
            } else intro = doctor.getIntro();

            holder.introText.setText(intro);

            holder.priceText.setText(doctor.getPrice());

            // Code 1 shows the hot badge and code 2 the recommended badge. Any other value hides
            // the badge with GONE, which also clears a badge left on a recycled row.
            switch (doctor.getIs_recommend()) {
                case "1":
                    holder.recommendImage.setVisibility(View.VISIBLE);
                    holder.recommendImage.setBackgroundResource(R.drawable.medical_hot);
                    break;
                case "2":
                    holder.recommendImage.setVisibility(View.VISIBLE);
                    holder.recommendImage.setBackgroundResource(R.drawable.medical_recommed);
                    break;
                default:
                    holder.recommendImage.setVisibility(View.GONE);
                    break;
            }
            return convertView;
        }


        class DoctorViewHolder {
            CircleImageView headImage;
            TextView nameText;
            TextView officeText;
            TextView professionalText;
            TextView hospitalText;
            TextView introText;
            TextView priceText;
            ImageView recommendImage;
        }
    }

    /**
     * Binds one page's offices to grid cells with a title and a round icon, reusing cells through
     * OfficeViewHolder.
     */
    public class OfficeAdapter extends BaseAdapter {

        private Context context;
        private List<classifyBean> classifies;
        private BitmapShowUtils imageLoader;
        MyApplication app;

        public OfficeAdapter(Context context, List<classifyBean> classifies) {
            this.context = context;
            this.classifies = classifies;
            this.imageLoader = new BitmapShowUtils(context);
            app = (MyApplication) context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return classifies.size();
        }

        @Override
        public Object getItem(int position) {
            return classifies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            OfficeViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.medical_officeitem, parent, false);
                holder = new OfficeViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.classify_title);
                holder.imageView = (CircleImageView) convertView.findViewById(R.id.classify_image);
                convertView.setTag(holder);
            } else {
                holder = (OfficeViewHolder) convertView.getTag();
            }
            classifyBean classfy = (classifyBean) getItem(position);
            holder.titleText.setText("" + classfy.getClassifyTitle());
            // Missing icons are cleared so a reused cell does not show another office's icon.
            if (!TextUtils.isEmpty(classfy.getClassifyImage())) {
                String imageUrl = classfy.getClassifyImage();
                imageLoader.showImageLoaderBitmap(imageUrl, holder.imageView);
            } else {
                holder.imageView.setImageDrawable(null);
            }
            // The text size comes from SetAttributeUtils.sizeTransform, using the screen width,
            // height and density with 12 as the base size.
            holder.titleText.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 12, MyApplication.densityDPI));
            return convertView;
        }


        class OfficeViewHolder {
            TextView titleText;
            CircleImageView imageView;
        }
    }
}
