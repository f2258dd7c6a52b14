/*
 * Shows a scrolling list of popular video playlists fetched from a web API. When its view is
 * created, the fragment builds an adapter over a shared list and starts one asynchronous request.
 * On success, the JSON body is parsed with Gson, and each playlist entry is copied into a Video
 * and appended to that list before the adapter refreshes. The loading flag is shared by the scroll
 * listener and both response callbacks: the listener sets it at the bottom of the list, and the
 * callbacks clear it.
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

public class PopularTabFragment extends Fragment {

    public static final String TITLE = "Popular";
    private RecyclerView recyclerViewAuto;

    private List<Video> videoList;
    private VideoAdapter adapter;
    private Video video;

    /**
     * Starting as true makes the scroll listener ignore bottom-of-list events until the first
     * response arrives and clears it.
     */
    private boolean loading = true;

    /**
     * These three scroll metrics are overwritten on each downward scroll and only compared within
     * that same event.
     */
    private int pastVisiblesItems = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    /**
     * Counts bottom-of-list triggers from the scroll listener, starting at 0.
     */
    private int indexPage = 0;
    private String nextPage = "";

    private ProgressWheel progressWheel;
    private AsyncHttpClient asyncHttpClient;
    private Gson gson = new Gson();

    public static PopularTabFragment newInstance() {
        return new PopularTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_popular, container, false);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        recyclerViewAuto = (RecyclerView) view.findViewById(R.id.tab_fragment_popular_recycleview);

        // Tells RecyclerView that adapter changes never alter its own size, so it can skip a full
        // relayout when rows are added.
        recyclerViewAuto.setHasFixedSize(true);

        asyncHttpClient = new AsyncHttpClient();
        videoList = new ArrayList<>();
        // The adapter holds the same list instance that syncData appends to.
        adapter = new VideoAdapter(getContext(), videoList);

        recyclerViewAuto.setAdapter(adapter);
        // The request runs asynchronously, and its callbacks fire after this method has returned
        // the view.
        syncData();

        recyclerViewAuto.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) are checked, so scrolling up never triggers
                // a load.
                if (dy > 0) {
                    // Example: with 20 items, 5 on screen and the first visible at position 15, 5
                    // + 15 = 20 >= 20, so the end is reached.
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // The cast assumes the RecyclerView's layout manager is a LinearLayoutManager,
                    // since none is set in this code.
                    pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    // Scrolled down to the end of the list while not already loading
                    if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Setting the flag here blocks repeat triggers while further scroll events
                        // arrive; only a response in syncData clears it.
                        loading = true;
                        indexPage++;

                        Toast.makeText(getContext(), "Loading...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }


    private void syncData() {
        // With no arguments, the format string comes back unchanged as long as it holds no format
        // specifiers.
        String url = String.format(Constant.API_URL_POPULAR);

        asyncHttpClient.get(getContext(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The spinner stops here on success and in onFailure on a failed request.
                progressWheel.stopSpinning();

                // Decodes the body with the platform default charset, which is UTF-8 on Android.
                String result = new String(responseBody);

                // Gson fills LatestVideo by matching its field names to the JSON keys.
                LatestVideo latestVideo = gson.fromJson(result, LatestVideo.class);

                // An empty playlist adds no rows, but loading is still cleared and the adapter
                // still refreshed.
                int size = latestVideo.getYOUTUBE_PLAYLIST().size();

                for (int i = 0; i < size; i++) {
                    String pid = latestVideo.getYOUTUBE_PLAYLIST().get(i).getPid();
                    String catId = latestVideo.getYOUTUBE_PLAYLIST().get(i).getCat_id();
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
                    System.out.println("playlist_name: " + playlist_name);

                    // The twelve values go into the constructor in this order, and the video field
                    // ends up holding the last entry built.
                    video = new Video(pid, catId, playlist_name, playlist_unique_id,
                            playlist_image, playlist_image_thumb, playlist_type,
                            playlist_status, cid, category_name, category_image, category_image_thumb);
                    // Rows are appended, so a later successful response adds after the existing
                    // rows rather than replacing them.
                    videoList.add(video);
                }


                loading = false;
                // The adapter was built on the same videoList instance, so a full refresh after
                // the loop is enough to show the new rows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the list is left untouched, and clearing loading lets a later
                // bottom-of-list scroll trigger again.
                progressWheel.stopSpinning();
                loading = false;
                // Takes its Context from the progress view instead of from the fragment.
                Toast.makeText(progressWheel.getContext(), "Failed to load", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
