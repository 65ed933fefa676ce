/*
 * Downloads one file by name from a Firebase Storage bucket into memory, saves it locally through
 * BitmapUtils and reports the outcome to a single FirebaseStorageListener. loadFile starts a
 * background connectivity check and the download side by side. The check never gates the download,
 * and only an offline result from it reaches the listener. The check's AsyncTask and the running
 * flag are shared between loadFile and the task's callbacks, which all run on the main thread.
 */
package com.velnedor.edgepeoplepro.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.net.InetAddress;

public class FirebaseStorageController {
    private String TAG = "EdgePeople_FireBaseStorage";
    /**
     * Read when each callback fires, not when loadFile is called, so it must be set before results
     * arrive; while it is null, results are dropped.
     */
    private FirebaseStorageListener mListener;
    private Context mContext;
    /**
     * An AsyncTask can only be executed once, so a finished check is replaced by a fresh task for
     * the next loadFile on the same controller.
     */
    private AsyncTaskRunner mAsyncTask;
    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the main thread, so loadFile never
     * calls execute on a task that is still running, which AsyncTask would reject with an
     * exception.
     */
    private boolean mIsAsyncTaskRunning = false;

    public FirebaseStorageController(Context context) {
        this.mContext = context;
        this.mAsyncTask = new AsyncTaskRunner();
    }

    /**
     * Runs the connectivity probe off the main thread because the name lookup in
     * isInternetAvailable blocks; as an inner class it reads and replaces the controller's fields
     * directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskRunner extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            mIsAsyncTaskRunning = true;

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Short-circuits, so with no active network the name lookup is skipped.
            boolean isAvailable = isNetworkConnected() && isInternetAvailable();

            return isAvailable;
        }

        @Override
        protected void onPostExecute(Boolean isNetworkConnection) {
            if (isNetworkConnection != null) {
                if (Constants.ENABLE_DEBUGGING) {
                    Log.d(TAG, "onPostExecute() isNetworkConnection: " + isNetworkConnection);
                }

                // Only the offline case is reported; a working connection produces no callback at
                // all.
                if (!isNetworkConnection) {
                    if (mListener != null) {
                        mListener.onNetworkConnected(false);
                    }
                }
            }
            // The task is replaced before the flag is cleared, so the next loadFile finds a fresh,
            // unstarted task.
            mAsyncTask = new AsyncTaskRunner();
            mIsAsyncTaskRunning = false;
        }
    }

    /**
     * The object path is the bucket root plus fileName, and the same name is used for the local
     * copy. Each outcome path calls exactly one listener method matching isVideo;
     * onNetworkConnected(false) may come in addition.
     */
    public void loadFile(final String fileName, final boolean isVideo) {
        // Check connection
        if (!mIsAsyncTaskRunning) {
            if (mAsyncTask != null) {
                // A call made while a check is still running starts no second check, but the
                // download below still goes ahead.
                mAsyncTask.execute();
            }
        }

        // Load file from FireBase
        FirebaseStorage storage = FirebaseStorage.getInstance("gs://sample-storage.example");
        StorageReference storageRef = storage.getReferenceFromUrl("gs://sample-storage.example/" + fileName);
        // 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB), computed in int arithmetic that stays
        // below Integer.MAX_VALUE; a larger object makes getBytes fail and onFailure run.
        final long MAX_DOWNLOAD_BYTES = 1024 * 1024 * 100;
        storageRef.getBytes(MAX_DOWNLOAD_BYTES) .addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                if (bytes != null) {
                    if (Constants.ENABLE_DEBUGGING) {
                        Log.d(TAG, "loadImage() " + fileName +" load success");
                    }
                    // An image that BitmapFactory cannot decode gives null: nothing is saved, yet
                    // the listener still receives isSuccess true with a null bitmap.
                    if (!isVideo) {
                        Bitmap bitmap = null;
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null) {
                            BitmapUtils.saveBitmap2Local(mContext, bitmap, fileName);
                        }
                        if (mListener != null) {
                            mListener.onImageFileLoaded(bitmap, true);
                        }
                    } else {
                        // Video bytes are written as they are, with no decoding.
                        BitmapUtils.saveFile2Local(mContext, bytes, fileName);
                        if (mListener != null) {
                            mListener.onVideoFileLoaded(true);
                        }
                    }
                } else {
                    if (Constants.ENABLE_DEBUGGING) {
                        Log.d(TAG, "loadImage() " + fileName + " bytes is null");
                    }
                    if (!isVideo) {
                        if (mListener != null) {
                            mListener.onImageFileLoaded(null, false);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onVideoFileLoaded(false);
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Any failed download, such as a missing object or one over the size limit, gives the
            // listener the same result as null bytes.
            @Override
            public void onFailure(@NonNull Exception e) {
                if (Constants.ENABLE_DEBUGGING) {
                    Log.e(TAG, "loadImage() " + fileName + " is failed");
                    Log.e(TAG, "loadImage() exp: " + e.toString());
                    e.printStackTrace();
                }
                if (!isVideo) {
                    if (mListener != null) {
                        mListener.onImageFileLoaded(null, false);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onVideoFileLoaded(false);
                    }
                }
            }
        });
    }

    public void setListener(FirebaseStorageListener listener) {
        this.mListener = listener;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network gives null, which counts as offline.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private boolean isInternetAvailable() {
        try {
            // Blocking name lookup, so it must run off the main thread, as in doInBackground. A
            // lookup that throws returns false; any resolved address returns true.
            InetAddress ipAddr = InetAddress.getByName("www.google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            Log.e(TAG, "isInternetAvailable() exp: " + e.toString());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * The Tasks API delivers its listeners on the main thread by default and AsyncTask runs
     * onPostExecute there, so all three callbacks arrive on the main thread; onNetworkConnected is
     * only ever called with false.
     */
    public interface FirebaseStorageListener {
        void onImageFileLoaded(Bitmap bitmap, boolean isSuccess);

        void onVideoFileLoaded(boolean isSuccess);

        void onNetworkConnected(boolean isSuccess);
    }
}
