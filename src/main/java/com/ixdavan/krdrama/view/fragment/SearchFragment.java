package com.ixdavan.krdrama.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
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
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SearchFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class SearchFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private Gson gson = new Gson();
    private Video video;
    private ProgressWheel progressWheel;
    private RecyclerView recyclerViewAuto;
    private AsyncHttpClient asyncHttpClient;
    private VideoAdapter adapter;
    private List<Video> videoList;
    private String searchText = "";
    private String nextPageToken = "";

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        // param1 is the search text, read back in onCreateView; param2 is stored but not read.
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the list, then starts the search using the text passed in the fragment arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.nav_menu_home));
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        recyclerViewAuto = (RecyclerView) view.findViewById(R.id.tab_fragment_complete_recycleview);
        recyclerViewAuto.setHasFixedSize(true);
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setURLEncodingEnabled(false);
        videoList = new ArrayList<>();
        adapter = new VideoAdapter(getContext(), videoList);
        recyclerViewAuto.setAdapter(adapter);

        searchText = getArguments().getString(ARG_PARAM1);
        syncData(searchText);
        return view;
    }

    /**
     * Forwards to the host only while attached; before onAttach or after onDetach the call is
     * ignored.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener, or attaching fails with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        mListener = null;
    }

    /**
     * Issues one search request; results are appended to videoList, so calling this twice shows
     * both result sets together.
     */
    private void syncData(String searchText) {
        // The search text is percent-encoded, and the client sends the URL as built, so spaces or
        // reserved characters reach the server as part of the text.
        String url = String.format(Constant.API_URL_SEARCH, Uri.encode(searchText));
        System.out.println(url);
        asyncHttpClient.get(getContext(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The wheel stops before parsing, so a parse error still leaves no spinner
                // running.
                progressWheel.stopSpinning();
                String json = new String(responseBody);
                // A body with no YOUTUBE_PLAYLIST field leaves the list null and the loop below
                // throws.
                LatestVideo latestVideo = gson.fromJson(json, LatestVideo.class);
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
                    // Items are appended to the same list the adapter was built with, so the
                    // adapter sees them without being replaced.
                    videoList.add(video);
                }
                // Runs on the callback thread chosen by AsyncHttpClient; for a client created on
                // the main thread that is the main thread, as RecyclerView requires.
                adapter.notifyDataSetChanged();
            }

            // On failure the progress wheel stops and a toast says so.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressWheel.stopSpinning();
                Toast.makeText(progressWheel.getContext(), "Failed to load", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
