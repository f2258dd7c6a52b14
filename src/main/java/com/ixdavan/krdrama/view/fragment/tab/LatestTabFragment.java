/*
 * Shows the newest dramas in a list that one GET request fills when the view is created.
 * onCreateView sets up the progress wheel, the recycler view and a VideoAdapter over videoList,
 * then calls syncData. On success, syncData's handler builds a Video from every playlist entry,
 * appends it and refreshes the adapter; on failure it shows a toast. The loading flag is shared
 * with the scroll listener: it starts true, either callback clears it, and reaching the list's end
 * sets it again, so the end-of-list branch fires at most once per response.
 */
package com.ixdavan.krdrama.view.fragment.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.krdrama.R;
import com.ixdavan.krdrama.adapter.VideoAdapter;
import com.ixdavan.krdrama.api.Constant;
import com.ixdavan.krdrama.model.LatestVideo;
import com.ixdavan.krdrama.model.Video;
import com.pnikosis.materialishprogress.ProgressWheel;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment which displays latest newly added dramas
 */
public class LatestTabFragment extends Fragment {
    private Gson gson = new Gson();
    private Video video;
    private ProgressWheel progressWheel;
    private RecyclerView recyclerViewAuto;
    private AsyncHttpClient asyncHttpClient;
    private VideoAdapter adapter;
    private List<Video> videoList;
    /**
     * Starts true so scrolling cannot pass the end test before the first response arrives.
     */
    private boolean loading = true;
    public static final String TITLE = "Latest";
    /**
     * The three counters below are rewritten by the scroll listener on each downward scroll and
     * are fields only so the anonymous listener can assign them.
     */
    private int pastVisiblesItems = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    /**
     * Starts at zero and increases by Constant.TOTAL_VIDEO_PER_PAGE at each end-of-list hit.
     */
    private int indexPage = 0;

     @Override
    public  @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_latest, container, false);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        recyclerViewAuto = (RecyclerView) view.findViewById(R.id.tab_fragment_latest_recycleview);
        // The list's own size does not depend on its items, so RecyclerView need not re-measure
        // itself on changes.
        recyclerViewAuto.setHasFixedSize(true);
        asyncHttpClient = new AsyncHttpClient();
        videoList = new ArrayList<>();
        adapter = new VideoAdapter(getContext(), videoList);
        recyclerViewAuto.setAdapter(adapter);
        // The response is handled asynchronously, so the scroll listener added next is in place
        // before loading can become false.
        syncData();
        recyclerViewAuto.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positive dy means a downward scroll; upward scrolls and zero-dy passes are
                // ignored.
                if(dy > 0) {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // Needs a LinearLayoutManager; any other layout manager makes this cast throw
                    // ClassCastException.
                    pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // Example: 4 visible rows whose first position is 16, with 20 items in total:
                    // 4 + 16 = 20 >= 20, so the end counts as reached.
                    if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Stays true because no request follows here; only syncData's answer
                        // clears it, so this triggers at most once per load.
                        loading = true;
                        indexPage = indexPage + Constant.TOTAL_VIDEO_PER_PAGE;
                        Toast.makeText(getContext(), "Loading...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Builds the fragment with no arguments Bundle, so getArguments gives it nothing to read.
     */
    public static LatestTabFragment newInstance() {
        return new LatestTabFragment();
    }

    private void syncData() {
        String url = String.format(Constant.API_URL_LATEST);
        System.out.println(url);
        asyncHttpClient.get(getContext(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressWheel.stopSpinning();
                // The bytes are decoded with the platform default charset before Gson parses them.
                String json = new String(responseBody);
                LatestVideo latestVideo = gson.fromJson(json, LatestVideo.class);
                // Copies the twelve fields of each entry into a new Video in constructor order;
                // with an empty playlist nothing is added, yet loading is still cleared.
                for (int i = 0; i < latestVideo.getYOUTUBE_PLAYLIST().size(); i++) {
                    String pid = latestVideo.getYOUTUBE_PLAYLIST().get(i).getPid();
                    String cat_id = latestVideo.getYOUTUBE_PLAYLIST().get(i).getCat_id();
                    String playlist_name = latestVideo.getYOUTUBE_PLAYLIST().get(i).getPlaylist_name();
                    String playlist_unique_id = latestVideo.getYOUTUBE_PLAYLIST().get(i).getPlaylist_unique_id();
                    String playlist_image = latestVideo.getYOUTUBE_PLAYLIST().get(i).getPlaylist_image();
                    String playlist_image_thumb = latestVideo.getYOUTUBE_PLAYLIST().get(i).getPlaylist_image_thumb();
                    String playlist_type = latestVideo.getYOUTUBE_PLAYLIST().get(i).getPlaylist_type();
                    String playlist_status = latestVideo.getYOUTUBE_PLAYLIST().get(i).getPlaylist_status();
                    String cid = latestVideo.getYOUTUBE_PLAYLIST().get(i).getCid();
                    String category_name = latestVideo.getYOUTUBE_PLAYLIST().get(i).getCategory_name();
                    String category_image = latestVideo.getYOUTUBE_PLAYLIST().get(i).getCategory_image();
                    String category_image_thumb = latestVideo.getYOUTUBE_PLAYLIST().get(i).getCategory_image_thumb();
                    video = new Video(pid, cat_id, playlist_name, playlist_unique_id, playlist_image, playlist_image_thumb,
                            playlist_type, playlist_status, cid, category_name, category_image, category_image_thumb);
                    videoList.add(video);
                }
                // Only after this can the scroll listener treat the end of the list as a trigger
                // again.
                loading =false;
                adapter.notifyDataSetChanged();
            }

            // A failed request stops the wheel, clears loading as a success does and says so.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressWheel.stopSpinning();
                loading = false;
                Toast.makeText(progressWheel.getContext(), "Failed to load", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
