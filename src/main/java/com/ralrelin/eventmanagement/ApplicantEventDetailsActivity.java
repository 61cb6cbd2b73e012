/*
 * Shows one event's details to an applicant, then loads that event's participants and media from
 * the server and lists them. init reads the Intent extras, fills the text views and wires the
 * payment/registration and schedule taps, then calls GetUsers when a connection is present.
 * GetUsers blocks touch while its request runs and, on reply, builds UserAdapter, GalleryAdapter,
 * VideoAdapter and PDFAdapter. Each media adapter maps a server path to a file in a public
 * external-storage folder, opening it if present or passing its URL to downloadFile. The
 * onComplete receiver rebinds the media lists when a download finishes so buttons change to open,
 * and onDestroy unregisters it.
 */
package com.ralrelin.eventmanagement;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrelin.eventmanagement.models.ImageList;
import com.ralrelin.eventmanagement.models.ModelGetEventParticipatedEvents;
import com.ralrelin.eventmanagement.models.ModelResponseGetEventParticipatedUsers;
import com.ralrelin.eventmanagement.models.PDFList;
import com.ralrelin.eventmanagement.models.VideoList;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.Constants;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the extras as string fields so the click listeners and adapters can read them after init
 * returns. The three media adapters are fields so onComplete can refresh them.
 */
public class ApplicantEventDetailsActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tvTitleEventsDetails,tvDescriptionEventsDetails,
            tvEventDateDetails,tvEventPayment,tvEventVanue,eventOrgName,eventNumber,eventOrgEmail;
    /**
     * Filled from Intent extras in init; getStringExtra gives null for a missing key. isDisplay,
     * eventDate and eventTime are dereferenced on every run of init, and status and paymentStatus
     * on some branches, so a caller must send those extras.
     */
    String title, description, eventDate,eventId,isDisplay,mobile_no,email,event_address,status,name,sub_id,eventTime;
    LinearLayout layoutEventVenue,layoutEventAbout,layoutEventOrgDetails,progressBarLayout;
    RecyclerView rvEventParticipatedUsers;
    TextView tvLabelUsers;
    /**
     * Replaced wholesale by the server list in GetUsers. UserAdapter reads this field directly
     * rather than holding its own copy, so its count follows whatever list was last assigned here.
     */
    List<ModelGetEventParticipatedEvents> participatedUsersList;

    /**
     * Media section labels and the schedule link; GetUsers shows or hides each label together with
     * its list.
     */
    TextView tvViewSchedule, tvLabelVideo,
            tvLabelPDF,tvLabelGallery;
    RecyclerView rvEventVideo, rvEventGallery, rvEventPDF;
    /**
     * Stay null until GetUsers builds them, and onComplete checks each for null before refreshing.
     */
    GalleryAdapter galleryAdapter;
    VideoAdapter videoAdapter;
    PDFAdapter pdfAdapter;
    /**
     * Initialised empty, but init overwrites both with getStringExtra, so they become null when
     * the extra is absent.
     */
    String paymentStatus = "";
    String evn_reg_id = "";
    NestedScrollView scrollViewEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_event_details);
        // init must run after setContentView because every findViewById in it searches the
        // inflated layout.
        init();
    }

    void init() {

        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("Event Details");
        setSupportActionBar(mToolbar);

        // Home is shown as an up arrow; onOptionsItemSelected turns a tap on it into a back press.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        rvEventVideo = findViewById(R.id.rvEventVideo);
        tvLabelVideo = findViewById(R.id.tvLabelVideo);

        rvEventPDF = findViewById(R.id.rvEventPDF);
        tvLabelPDF = findViewById(R.id.tvLabelPDF);

        tvLabelGallery = findViewById(R.id.tvLabelGallery);
        rvEventGallery = findViewById(R.id.rvEventGallery);

        tvTitleEventsDetails      = findViewById(R.id.tvTitleEventsDetails);
        tvDescriptionEventsDetails= findViewById(R.id.tvDescriptionEventsDetails);
        tvEventDateDetails        = findViewById(R.id.tvEventDateDetails);
        tvEventPayment             = findViewById(R.id.tvEventPayment);

        layoutEventVenue = findViewById(R.id.layoutEventVenue);
        layoutEventAbout = findViewById(R.id.layoutEventAbout);
        layoutEventOrgDetails = findViewById(R.id.layoutEventOrgDetails);

        scrollViewEvent = findViewById(R.id.scrollViewEvent);

        tvEventVanue  = findViewById(R.id.tvEventVanue);
        eventOrgName  = findViewById(R.id.eventOrgName);
        eventNumber   = findViewById(R.id.eventNumber);
        eventOrgEmail = findViewById(R.id.eventOrgEmail);

        rvEventParticipatedUsers = findViewById(R.id.rvEventParticipatedUsers);
        progressBarLayout        = findViewById(R.id.progressBarLayout);
        tvLabelUsers        = findViewById(R.id.tvLabelUsers);
        tvViewSchedule         = findViewById(R.id.tvViewSchedule);
        // Starts empty so a UserAdapter count would be zero until GetUsers replaces the list.
        participatedUsersList = new ArrayList<>();

        title     = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        eventDate = getIntent().getStringExtra("eventDate");
        eventId   = getIntent().getStringExtra("eventId");
        isDisplay = getIntent().getStringExtra("isDisplay");
        status    = getIntent().getStringExtra("status");
        name      = getIntent().getStringExtra("name");
        mobile_no = getIntent().getStringExtra("mobile_no");
        email     = getIntent().getStringExtra("email");
        event_address = getIntent().getStringExtra("event_address");
        sub_id    = getIntent().getStringExtra("sub_id");
        eventTime = getIntent().getStringExtra("eventTime");
        paymentStatus = getIntent().getStringExtra("paymentStatus");
        evn_reg_id = getIntent().getStringExtra("evn_reg_id");

        // Decides the action button. An isDisplay other than "1" (ignoring case) hides it. With
        // "1", a status of "1" gives the payment label, and the button is hidden again when
        // paymentStatus is "1". Any other status gives the registration label. Example: isDisplay
        // "1", status "1", paymentStatus "0" shows the payment label.
        if(isDisplay.equalsIgnoreCase("1")){
            tvEventPayment.setVisibility(View.VISIBLE);
            if(status.equals("1")){
                tvEventPayment.setText(R.string.payment_label);

                if(paymentStatus.equals("1")){
                    tvEventPayment.setVisibility(View.GONE);
                }else{
                    tvEventPayment.setVisibility(View.VISIBLE);
                }

            }else{
                tvEventPayment.setText(R.string.registration);
            }
        }else{
            tvEventPayment.setVisibility(View.GONE);
        }

        tvTitleEventsDetails.setText(title);
        // The description is parsed as HTML, so its markup shows as formatting rather than as raw
        // tags.
        tvDescriptionEventsDetails.setText(Html.fromHtml(description));

        tvEventVanue.setText(event_address);
        eventOrgName.setText(name);
        eventNumber.setText(mobile_no);
        eventOrgEmail.setText(email);

        // Joins date and time with " , "; for example, date D and time T give "D , T". concat
        // throws on a null argument, so eventTime must be present.
        tvEventDateDetails.setText(eventDate.concat(" , ").concat(eventTime));

        // Nested scrolling is turned off so this list does not take part in nested scrolling with
        // the enclosing scroll view.
        rvEventParticipatedUsers.setNestedScrollingEnabled(false);

        // Each of the three sections plays the same enter animation once, when init runs.
        setAnimation(layoutEventVenue);
        setAnimation(layoutEventAbout);
        setAnimation(layoutEventOrgDetails);


        tvEventPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks status and paymentStatus again at tap time. With status "1",
                // PaymentActivity opens only when paymentStatus is "0", so any other payment value
                // makes the tap do nothing. Any other status opens EventRegistartionActivity. The
                // two targets receive the event id under different keys, "eventId" and "eventID".
                if(status.equals("1")){
                    if(paymentStatus.equals("0")) {
                        Intent i = new Intent(ApplicantEventDetailsActivity.this, PaymentActivity.class);
                        i.putExtra("eventId", eventId);
                        i.putExtra("sub_id", sub_id);
                        i.putExtra("evn_reg_id", evn_reg_id);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(ApplicantEventDetailsActivity.this, EventRegistartionActivity.class);
                    i.putExtra("eventID", eventId);
                    i.putExtra("sub_id", sub_id);
                    startActivity(i);
                }
            }
        });

        tvViewSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the event id and title so the schedule screen can load and label the same
                // event.
                Intent i = new Intent(ApplicantEventDetailsActivity.this, ViewScheduledActivity.class);
                i.putExtra("eventId", eventId);
                i.putExtra("eventName", title);
                startActivity(i);
            }
        });

        // Without a connection no request is made, so the participant and media sections stay as
        // the layout defines them and the window stays touchable.
        if(Validator.isInternetConnected(this)){
            GetUsers();
        }

    }

    private void setAnimation(View v) {
        // Loads a new Animation on each call, so each view runs its own instance.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.enter);
        v.startAnimation(animation);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A home tap triggers a back press, and the item is still passed to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes one request whose single reply fills both the participant list and the three media
     * sections.
     */
    void GetUsers(){
        // Shows the progress overlay and makes the window ignore touches. Each path through both
        // callbacks clears the flag and hides the overlay again.
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Builds the service from the shared client on each call; the callbacks run on the main
        // thread, so they can touch views directly.
        ApiService service = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("tag", "get_participate_event_user");
        param.put("event_id", eventId);
        // The current user id comes from stored preferences under "id". The request is sent as a
        // map of tag, event_id and user_id.
        param.put("user_id", PreferencesHandler.getStringPreference(ApplicantEventDetailsActivity.this,"id"));
        service.GetEventParticipatedUsers(param).enqueue(new Callback<ModelResponseGetEventParticipatedUsers>() {
            @Override
            public void onResponse(Call<ModelResponseGetEventParticipatedUsers> call, Response<ModelResponseGetEventParticipatedUsers> response) {
                // A null body, which Retrofit gives for an error status, only hides the
                // participant list. In that case the media sections keep their layout visibility.
                if (response.body() != null) {
                    // Participants appear only when success is "1" and the data is non-null. The
                    // media lists below are read whether or not success is "1".
                    if (response.body().getSuccess().equals("1")) {

                        if (response.body().getData() != null) {
                            rvEventParticipatedUsers.setVisibility(View.VISIBLE);
                            tvLabelUsers.setVisibility(View.VISIBLE);
                            // Assigned before the adapter is created because UserAdapter reads
                            // this field for its count and for its rows.
                            participatedUsersList = response.body().getData();
                            UserAdapter adapter = new UserAdapter();
                            // A horizontal linear layout shows the participants in one scrolling
                            // row. A new adapter and layout manager are set on each reply.
                            rvEventParticipatedUsers.setLayoutManager(new LinearLayoutManager(ApplicantEventDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            rvEventParticipatedUsers.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }else{
                            rvEventParticipatedUsers.setVisibility(View.GONE);
                        }

                    }else{
                        rvEventParticipatedUsers.setVisibility(View.GONE);

                    }

                    // Each media section appears only when its list is non-null and non-empty,
                    // shown in a three-column grid. Otherwise both its label and its list are
                    // hidden. The adapter is stored in a field so onComplete can refresh it later.
                    if (response.body().getImageLists() != null && response.body().getImageLists().size()>0) {
                        tvLabelGallery.setVisibility(View.VISIBLE);
                        rvEventGallery.setVisibility(View.VISIBLE);
                        rvEventGallery.setNestedScrollingEnabled(false);
                        galleryAdapter = new GalleryAdapter(response.body().getImageLists());
                        rvEventGallery.setLayoutManager(new GridLayoutManager(ApplicantEventDetailsActivity.this, 3));
                        rvEventGallery.setAdapter(galleryAdapter);
                        galleryAdapter.notifyDataSetChanged();
                    } else {
                        tvLabelGallery.setVisibility(View.GONE);
                        rvEventGallery.setVisibility(View.GONE);
                    }
                    // Same show-or-hide rule as the gallery, applied to the video list.
                    if (response.body().getVideoLists() != null && response.body().getVideoLists().size()>0) {
                        tvLabelVideo.setVisibility(View.VISIBLE);
                        rvEventVideo.setVisibility(View.VISIBLE);
                        rvEventVideo.setNestedScrollingEnabled(false);
                        videoAdapter = new VideoAdapter(response.body().getVideoLists());
                        rvEventVideo.setLayoutManager(new GridLayoutManager(ApplicantEventDetailsActivity.this, 3));
                        rvEventVideo.setAdapter(videoAdapter);
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        tvLabelVideo.setVisibility(View.GONE);
                        rvEventVideo.setVisibility(View.GONE);
                    }

                    // Same show-or-hide rule, applied to the PDF list.
                    if (response.body().getPdfLists() != null && response.body().getPdfLists().size()>0) {
                        tvLabelPDF.setVisibility(View.VISIBLE);
                        rvEventPDF.setVisibility(View.VISIBLE);
                        rvEventPDF.setNestedScrollingEnabled(false);
                        pdfAdapter = new PDFAdapter(response.body().getPdfLists());
                        rvEventPDF.setLayoutManager(new GridLayoutManager(ApplicantEventDetailsActivity.this, 3));
                        rvEventPDF.setAdapter(pdfAdapter);
                        pdfAdapter.notifyDataSetChanged();
                    } else {
                        tvLabelPDF.setVisibility(View.GONE);
                        rvEventPDF.setVisibility(View.GONE);
                    }

                    // Touch and the overlay are restored only after all four sections have been
                    // set.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }else{
                    rvEventParticipatedUsers.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetEventParticipatedUsers> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                rvEventParticipatedUsers.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Has no list of its own. It binds the activity's participatedUsersList, so it always shows
     * what GetUsers last assigned.
     */
    class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {

        @Override
        public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_event_participated_users, parent, false);
            return new UserHolder(view);
        }

        @Override
        public void onBindViewHolder(UserHolder holder, int position) {

            // Reads the row by getAdapterPosition rather than the position argument. The image URL
            // is IMAGE_URL followed by the user's image path, with disk caching turned off and a
            // fallback drawable when loading fails.
            holder.tvUserName.setText(participatedUsersList.get(holder.getAdapterPosition()).getUsername());
            Glide.with(ApplicantEventDetailsActivity.this)
                    .load(Constants.IMAGE_URL + participatedUsersList.get(holder.getAdapterPosition()).getImage())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.noimagefound)
                    .into(holder.profile_image);
        }

        @Override
        public int getItemCount() {
            // Sized from the shared field, so replacing that list without notifying the adapter
            // would leave the count out of date.
            return participatedUsersList.size();
        }

        class UserHolder extends RecyclerView.ViewHolder {

            CircleImageView profile_image;
            TextView tvUserName;

            UserHolder(View itemView) {
                super(itemView);
                profile_image = itemView.findViewById(R.id.profile_image);
                tvUserName = itemView.findViewById(R.id.tvUserName);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }
    }

    /**
     * Holds the list it was built with. Each row shows a thumbnail and a button that opens the
     * full image if it is already saved, or otherwise downloads it.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {

        List<ImageList> imageLists;

        GalleryAdapter(List<ImageList> imageLists) {
            this.imageLists = imageLists;
        }

        @Override
        public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_gallery, parent, false);
            return new GalleryHolder(view);
        }

        @Override
        public void onBindViewHolder(GalleryHolder holder, int position) {

            // The thumbnail and the downloadable main image are separate paths, both appended to
            // MEDIA_URL.
            Glide.with(ApplicantEventDetailsActivity.this)
                    .load(Constants.MEDIA_URL + imageLists.get(holder.getAdapterPosition()).getImageThumbnail())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.noimagefound)
                    .into(holder.ivGallery);

            // The saved file name is the second segment of the main image path split on "/", so
            // the path must contain at least one "/". Example: "a/b.jpg" gives parts ["a","b.jpg"]
            // and the file IMAGE_FOLDER_NAME/b.jpg under external storage.
            String[] parts = imageLists.get(holder.getAdapterPosition()).getMainImage().split("/");

            File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/")
                    .concat(Constants.IMAGE_FOLDER_NAME).concat("/").concat(parts[1]));

            // The label is chosen at bind time from whether the file exists, which is why
            // onComplete rebinds all rows after a download.
            if (outFile.exists()) {
                holder.download.setText(R.string.open);
            } else {
                holder.download.setText(R.string.download);
            }

            // The click builds the folder and file again instead of reusing the outFile computed
            // at bind time. It reads the row at its current adapter position.
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // From API 23 the storage write permission is checked at runtime. Below that
                    // it is granted at install, so the else branch goes straight to open or
                    // download.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(ApplicantEventDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                            // Creates the public folder if it is missing, so the saved file has a
                            // place to land.
                            File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(Constants.IMAGE_FOLDER_NAME));
                            if (!direct.exists()) {

                                direct.mkdirs();
                            }


                            String[] parts = imageLists.get(holder.getAdapterPosition()).getMainImage().split("/");


                            File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    .concat("/").concat(Constants.IMAGE_FOLDER_NAME).concat("/").concat(parts[1]));
                            if (outFile.exists()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(ApplicantEventDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", outFile);
                                intent.setDataAndType(uri, "image/*");

                                startActivity(intent);
                            } else {
                                // The receiver is registered before the download is queued so its
                                // completion is caught. downloadFile saves under outFile's name,
                                // the same name the existence check looks for, so the next bind
                                // shows open.
                                Toast.makeText(getApplicationContext(), "Your File Will Be Downloaded, Check Notifications !", Toast.LENGTH_SHORT).show();
                                registerReceiver(onComplete,
                                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                downloadFile(Constants.MEDIA_URL.concat(imageLists.get(holder.getAdapterPosition()).getMainImage()), outFile.getName(), "image");

                            }


                        } else {
                            // Without permission, a dialog that cannot be cancelled explains the
                            // need. Its only button requests WRITE_EXTERNAL_STORAGE with request
                            // code 1.
                            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ApplicantEventDetailsActivity.this).create();
                            alertDialog.setTitle("Permission needed");
                            alertDialog.setMessage("We need permission for accessing storage from this device . Kindly grant this permission so that you can download media to this device.");
                            alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE, "Grant",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                            ActivityCompat.requestPermissions(ApplicantEventDetailsActivity.this, PERMISSIONS, 1);

                                        }
                                    });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    } else {

                        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/".concat(Constants.IMAGE_FOLDER_NAME)));
                        if (!direct.exists()) {

                            direct.mkdirs();
                        }

                        String[] parts = imageLists.get(holder.getAdapterPosition()).getMainImage().split("/");


                        File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                .concat("/").concat(Constants.IMAGE_FOLDER_NAME).concat("/").concat(parts[1]));

                        if (outFile.exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + outFile.getAbsolutePath()), "image/*");
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Your File Will Be Downloaded, Check Notifications !", Toast.LENGTH_SHORT).show();
                            registerReceiver(onComplete,
                                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            downloadFile(Constants.MEDIA_URL.concat(imageLists.get(holder.getAdapterPosition()).getMainImage()), outFile.getName(), "image");

                        }
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            // Sized from the list passed in at construction; a new reply builds a new adapter
            // rather than changing this one.
            return imageLists.size();
        }

        class GalleryHolder extends RecyclerView.ViewHolder {

            ImageView ivGallery;
            Button download;

            GalleryHolder(View itemView) {
                super(itemView);
                ivGallery = itemView.findViewById(R.id.ivGallery);

                download = itemView.findViewById(R.id.btn_download);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }
    }

    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

        List<VideoList> imageLists;

        VideoAdapter(List<VideoList> imageLists) {
            this.imageLists = imageLists;
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_gallery, parent, false);
            return new VideoHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {

            // No thumbnail is loaded for videos; every row shows the same icon.
            holder.ivGallery.setImageResource(R.drawable.video_icon);

            // As in the gallery, the file name is the second "/"-separated segment of the video
            // path, so the path needs at least one "/".
            String[] parts = imageLists.get(holder.getAdapterPosition()).getVideo().split("/");

            File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/")
                    .concat(Constants.VIDEO_FOLDER_NAME).concat("/").concat(parts[1]));

            if (outFile.exists()) {
                holder.download.setText(R.string.open);
            } else {
                holder.download.setText(R.string.download);
            }

            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Same permission split as the gallery: a runtime check from API 23, and a
                    // direct path below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(ApplicantEventDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                            File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(Constants.VIDEO_FOLDER_NAME));
                            if (!direct.exists()) {

                                direct.mkdirs();
                            }


                            String[] parts = imageLists.get(holder.getAdapterPosition()).getVideo().split("/");


                            File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    .concat("/").concat(Constants.VIDEO_FOLDER_NAME).concat("/").concat(parts[1]));
                            if (outFile.exists()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(ApplicantEventDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", outFile);
                                intent.setDataAndType(uri, "video/*");

                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Your File Will Be Downloaded, Check Notifications !", Toast.LENGTH_SHORT).show();
                                registerReceiver(onComplete,
                                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                // Passing "video" makes downloadFile save into VIDEO_FOLDER_NAME,
                                // the folder the bind check reads.
                                downloadFile(Constants.MEDIA_URL.concat(imageLists.get(holder.getAdapterPosition()).getVideo()), outFile.getName(), "video");

                            }


                        } else {
                            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ApplicantEventDetailsActivity.this).create();
                            alertDialog.setTitle("Permission needed");
                            alertDialog.setMessage("We need permission for accessing storage from this device . Kindly grant this permission so that you can download media to this device.");
                            alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE, "Grant",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                            ActivityCompat.requestPermissions(ApplicantEventDetailsActivity.this, PERMISSIONS, 1);

                                        }
                                    });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    } else {

                        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/".concat(Constants.VIDEO_FOLDER_NAME)));
                        if (!direct.exists()) {

                            direct.mkdirs();
                        }

                        String[] parts = imageLists.get(holder.getAdapterPosition()).getVideo().split("/");


                        File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                .concat("/").concat(Constants.VIDEO_FOLDER_NAME).concat("/").concat(parts[1]));

                        if (outFile.exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + outFile.getAbsolutePath()), "video/*");
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Your File Will Be Downloaded, Check Notifications !", Toast.LENGTH_SHORT).show();
                            registerReceiver(onComplete,
                                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            downloadFile(Constants.MEDIA_URL.concat(imageLists.get(holder.getAdapterPosition()).getVideo()), outFile.getName(), "video");

                        }
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return imageLists.size();
        }

        class VideoHolder extends RecyclerView.ViewHolder {

            ImageView ivGallery;
            Button download;

            VideoHolder(View itemView) {
                super(itemView);
                ivGallery = itemView.findViewById(R.id.ivGallery);

                download = itemView.findViewById(R.id.btn_download);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }
    }

    /**
     * Follows the same flow as the other media adapters, but uses the third "/" segment as the
     * file name and also shows a name label on each row.
     */
    class PDFAdapter extends RecyclerView.Adapter<PDFAdapter.PDFHolder> {

        List<PDFList> imageLists;

        PDFAdapter(List<PDFList> imageLists) {
            this.imageLists = imageLists;
        }

        @Override
        public PDFHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_gallery, parent, false);
            return new PDFHolder(view);
        }

        @Override
        public void onBindViewHolder(PDFHolder holder, int position) {

            // Each PDF row shows the same fixed icon rather than a preview.
            holder.ivGallery.setImageResource(R.drawable.pdf);

            // Takes parts[2], so a PDF path needs at least two "/". Example: "x/y/z.pdf" gives
            // ["x","y","z.pdf"] and the file z.pdf in PDF_FOLDER_NAME.
            String[] parts = imageLists.get(holder.getAdapterPosition()).getPdf().split("/");

            File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/")
                    .concat(Constants.PDF_FOLDER_NAME).concat("/").concat(parts[2]));

            // Open or download is chosen from whether the file exists, just as in the other
            // adapters.
            if (outFile.exists()) {
                holder.download.setText(R.string.open);
            } else {
                holder.download.setText(R.string.download);
            }

            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Same permission split as the other adapters.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(ApplicantEventDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                            File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(Constants.PDF_FOLDER_NAME));
                            if (!direct.exists()) {

                                direct.mkdirs();
                            }


                            String[] parts = imageLists.get(holder.getAdapterPosition()).getPdf().split("/");


                            File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    .concat("/").concat(Constants.PDF_FOLDER_NAME).concat("/").concat(parts[2]));
                            if (outFile.exists()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(ApplicantEventDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", outFile);
                                // Marked "application/pdf" so only apps that handle PDFs are
                                // offered.
                                intent.setDataAndType(uri, "application/pdf");

                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Your File Will Be Downloaded, Check Notifications !", Toast.LENGTH_SHORT).show();
                                registerReceiver(onComplete,
                                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                // Passing "pdf" makes downloadFile save into PDF_FOLDER_NAME,
                                // matching the path checked above.
                                downloadFile(Constants.MEDIA_URL.concat(imageLists.get(holder.getAdapterPosition()).getPdf()), outFile.getName(), "pdf");

                            }


                        } else {
                            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(ApplicantEventDetailsActivity.this).create();
                            alertDialog.setTitle("Permission needed");
                            alertDialog.setMessage("We need permission for accessing storage from this device . Kindly grant this permission so that you can download media to this device.");
                            alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE, "Grant",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                            ActivityCompat.requestPermissions(ApplicantEventDetailsActivity.this, PERMISSIONS, 1);

                                        }
                                    });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    } else {

                        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/".concat(Constants.PDF_FOLDER_NAME)));
                        if (!direct.exists()) {

                            direct.mkdirs();
                        }

                        String[] parts = imageLists.get(holder.getAdapterPosition()).getPdf().split("/");


                        File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                .concat("/").concat(Constants.PDF_FOLDER_NAME).concat("/").concat(parts[2]));

                        if (outFile.exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + outFile.getAbsolutePath()), "application/pdf");
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Your File Will Be Downloaded, Check Notifications !", Toast.LENGTH_SHORT).show();
                            registerReceiver(onComplete,
                                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            downloadFile(Constants.MEDIA_URL.concat(imageLists.get(holder.getAdapterPosition()).getPdf()), outFile.getName(), "pdf");

                        }
                    }


                }
            });

            // Only this adapter makes the name label visible; the gallery and video holders never
            // touch text_pdf_name.
            holder.pdfNameText.setVisibility(View.VISIBLE);
            // The label drops the first ten characters of the path, then everything from the first
            // ".pdf" onward. The path must be at least ten characters long.
            holder.pdfNameText.setText(imageLists.get(holder.getAdapterPosition()).getPdf().substring(10).split("\\.pdf")[0]);

        }

        @Override
        public int getItemCount() {
            // Sized from the list passed in at construction.
            return imageLists.size();
        }

        class PDFHolder extends RecyclerView.ViewHolder {

            ImageView ivGallery;
            Button download;
            TextView pdfNameText;

            PDFHolder(View itemView) {
                super(itemView);
                ivGallery = itemView.findViewById(R.id.ivGallery);

                download = itemView.findViewById(R.id.btn_download);
                pdfNameText = itemView.findViewById(R.id.text_pdf_name);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }
    }

    /**
     * Queues one download with the system DownloadManager, titled with the last URL segment. Its
     * notification shows while running and after it completes. media_type picks the public folder,
     * matched ignoring case; any other value leaves the destination unset. An empty path does
     * nothing, and any exception from building or queuing the request is printed and dropped.
     */
    public void downloadFile(String imagePath, String fileName, String media_type) {
        if (!imagePath.equals("")) {
            try {
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The title is the text after the last "/": a URL ending "/b.jpg" gives "b.jpg".
                // If there is no "/", lastIndexOf returns -1, so the whole string is used.
                String method_path = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(imagePath));
                // Keeps the notification shown both during the download and after it completes, so
                // the user can see when it finishes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDescription("Please Wait, Downloading...");
                request.setTitle(method_path);

                // Each branch creates its folder first, then sets the destination to that folder
                // and fileName under external storage. This is the same path the adapters check,
                // so a rebind after completion finds the file.
                if (media_type.equalsIgnoreCase("image")) {
                    File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(Constants.IMAGE_FOLDER_NAME));
                    if (!direct.exists()) {
                        direct.mkdirs();
                    }
                    request.setDestinationInExternalPublicDir(Constants.IMAGE_FOLDER_NAME, fileName);
                } else if (media_type.equalsIgnoreCase("video")) {
                    File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(Constants.VIDEO_FOLDER_NAME));
                    if (!direct.exists()) {
                        direct.mkdirs();
                    }
                    request.setDestinationInExternalPublicDir(Constants.VIDEO_FOLDER_NAME, fileName);
                } else if (media_type.equalsIgnoreCase("pdf")) {
                    File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(Constants.PDF_FOLDER_NAME));
                    if (!direct.exists()) {
                        direct.mkdirs();
                    }
                    request.setDestinationInExternalPublicDir(Constants.PDF_FOLDER_NAME, fileName);
                }

                // The id returned by enqueue is not kept, so onComplete reacts to every completion
                // broadcast, whichever download finished.
                downloadManager.enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is an inner-class instance that holds the activity, so unregistering it
            // here stops it from outliving the screen.
            unregisterReceiver(onComplete);
        } catch (IllegalArgumentException e) {
            // Not registered: no download was started from this screen.
        }
    }

    /**
     * Anonymous receiver, so it reads the activity's adapter fields. Refreshing each non-null
     * adapter rebinds its rows, which re-runs the file-existence check and turns a finished
     * download's button to open. An adapter stays null when GetUsers never filled that section.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            if (galleryAdapter != null)
                galleryAdapter.notifyDataSetChanged();
            if (videoAdapter != null)
                videoAdapter.notifyDataSetChanged();
            if (pdfAdapter != null)
                pdfAdapter.notifyDataSetChanged();

            // The toast uses the application context and shows on every completion broadcast this
            // receiver gets.
            Toast.makeText(getApplicationContext(), "Download completed!", Toast.LENGTH_SHORT).show();
        }
    };

}
