/*
 * Displays one photo from a JSON copy kept in the fragment arguments. newInstance stores the JSON,
 * onCreate turns it into a Photo with Gson, and onCreateView inflates the layout and starts an
 * image load into it.
 */
package com.obmemex.obmemex.ui.nav.timeline.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obmemex.obmemex.R;
import com.obmemex.obmemex.common.GlideApp;
import com.obmemex.obmemex.model.Photo;
import com.obmemex.obmemex.utils.GlideUtils;

public class PhotoFragment extends Fragment {
    private View view;
    private Photo photo;
    private ImageView startPhoto;

    /**
     * The arguments survive fragment recreation, so onCreate parses the photo again each time the
     * fragment is rebuilt; a fragment not made here has no arguments.
     */
    public static PhotoFragment newInstance(String photoString) {
        PhotoFragment blankFragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("photo", photoString);
        blankFragment.setArguments(args);
        return blankFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new Gson().fromJson(getArguments().getString("photo", null), Photo.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photo, container, false);
        setUp();
        return view;
    }

    private void setUp() {
        initViews();
        fillUi();
    }

    private void initViews() {
        startPhoto = view.findViewById(R.id.photo);
    }

    /**
     * Passing the fragment to Glide ties the request to the fragment's lifecycle. A circular
     * progress drawable shows until the image arrives.
     */
    private void fillUi() {
        GlideApp.with(this)
                .load(photo.getPhoto())
                .placeholder(new GlideUtils().circularProgressDrawable(getContext()))
                .centerCrop()
                .fitCenter()
                .into(startPhoto);
    }
}
