/*
 * Image picker page: a three-column grid lists every image file found by a recursive walk of the
 * external DCIM and Pictures folders, with each cell loaded by Glide. Tapping a cell wraps that
 * path in a one-element Image list, sends it in a local broadcast and closes the page. openGallery
 * adds the page with a back-stack entry, so closePage removes this page and anything above it.
 */
package com.ralbelio.base.ui.fragments;

import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 图片选择页：列出外部存储 DCIM 与 Pictures 中的图片，点选后广播 "select-action"（"select-result"）并关闭
 */
public class GalleryFragment extends BaseFragment {
    private GridView mGridView;
    /**
     * Filled by initContent's two scans in walk order; the adapter and the click listener both
     * index into it by grid position.
     */
    private final ArrayList<String> mPaths = new ArrayList<>();

    /**
     * multi、max、showCamera 未使用：每次选一张
     */
    public static void openGallery(Fragment from, boolean multi, int max, boolean showCamera) {
        // The back-stack entry gives the page a name, so closePage after a pick pops just this
        // page.
        addToChildContainer(from.getActivity(), new GalleryFragment(), true);
    }

    @Override
    public View getContentView() {
        // Built in code rather than inflated, which is why findViews has nothing to look up.
        mGridView = new GridView(mContext);
        mGridView.setNumColumns(3);
        return mGridView;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initHeader() {
        header.setTitle("选择图片");
    }

    @Override
    public void initContent() {
        // Both folders append to the same list, DCIM entries first; a folder that is missing or
        // unreadable adds nothing.
        File root = Environment.getExternalStorageDirectory();
        scan(new File(root, Environment.DIRECTORY_DCIM));
        scan(new File(root, Environment.DIRECTORY_PICTURES));
        // Cell height is one third of the screen width, matching the three columns; on a
        // 1080-pixel-wide screen each cell is 360 pixels tall.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return mPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is, and only its image is reloaded.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // AbsListView.LayoutParams is the type the GridView parent expects; the width
                    // fills the column and the height is the size computed above.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                }
                // Glide.with(fragment) ties the load to this fragment's lifecycle.
                Glide.with(GalleryFragment.this).load(new File(mPaths.get(position))).into(imageView);
                return imageView;
            }
        });
    }

    private void scan(File dir) {
        // listFiles returns null for a missing folder, a non-folder or an I/O error, and that ends
        // this branch of the walk.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lowercased so that the extension test below also matches names such as IMG_01.JPG.
            String name = file.getName().toLowerCase(Locale.US);
            // Hidden entries are skipped, and a hidden folder's whole subtree is skipped with it.
            if (name.startsWith(".")) {
                continue;
            }
            // Subfolders are walked with no depth limit; a file is kept only when the entire
            // lowercased name ends in a listed extension, so photo.jpeg is kept and photo.jpeg.bak
            // is not.
            if (file.isDirectory()) {
                scan(file);
            } else if (name.matches(".*\\.(jpg|jpeg|png|webp|gif|bmp)")) {
                mPaths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void setListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Always a list of exactly one Image, because each tap selects a single picture.
                ArrayList<Image> result = new ArrayList<>();
                result.add(new Image(mPaths.get(position)));
                Intent intent = new Intent("select-action");
                intent.putParcelableArrayListExtra("select-result", result);
                // Local broadcast, so only receivers registered in this app process with
                // LocalBroadcastManager get the result.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                closePage();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // false leaves the back key to the caller's default handling.
        return false;
    }

    /**
     * Parcelable wrapper for one file path, so results can travel in an Intent extra.
     */
    public static class Image implements Parcelable {
        private final String path;

        public Image(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the single path string, which createFromParcel reads back in the same order.
            dest.writeString(path);
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in.readString());
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}
