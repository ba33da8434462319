/*
 * Activity with a two-row menu: the first row opens GameMenu, and the second copies game data into
 * the app's own external files folder. A copy tap goes to PermissionStatus, and a granted
 * permission arrives in onPermissionGranted. On Android 12 and later that opens the system folder
 * picker, and the picked tree is copied in onActivityResult; older versions copy straight from the
 * shared-storage folder in source. Each path first checks that the expected game subfolder exists
 * and otherwise shows a no-data dialog. FileManager is built once in onCreate with the progress
 * views, and the copy card and overlay are made visible just before each copy starts.
 */
package org.garranix.garranix.androidtop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.garranix.garranix.R;

public class Data extends AppCompatActivity implements PermissionCallback {
    private static final String TAG = "DataActivity";
    private final DialogManager dialogManager = new DialogManager(this);
    private PermissionStatus permissionStatus;
    private RecyclerView recyclerView;
    private MyToast myToast;
    private AdapterBtn adapter;
    private ImageView iconbackmain;
    private ProgressBar progressBar;
    private ProgressBar progressBarVerticalcopy;
    private TextView downloadedSizeTextView;
    private TextView totalSizeTextView;
    private CardView cardView;
    private TextView textViewexname;
    private TextView textviewdata;
    private String dirPathGame;
    private FileManager fileManager;
    View overlay;
    /**
     * Both paths are built when the activity object is created; source is the folder that gets
     * copied, and sourcgame is only checked for existence in onPermissionGranted.
     */
    String source = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PSP";
    String sourcgame = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PSP/GOW SPARTA REMASTERED";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.data_menu);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // This converts 60 dp to pixels for the current screen, e.g. 180 px at a density of 3.0,
        // and passes the result to SpacesItemDecoration.
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new SpacesItemDecoration(marginTop));

        List<Bitmap> images = getImagesFromDrawable();
        List<Integer> viewTypes = new ArrayList<>();

        // Both rows get VIEW_TYPE_IMAGE2, so both use item_data_game, and this list must stay the
        // same length as images.
        for (int i = 0; i < images.size(); i++) {
            viewTypes.add(AdapterBtn.VIEW_TYPE_IMAGE2);
        }

        adapter = new AdapterBtn(this, images, viewTypes);
        recyclerView.setAdapter(adapter);


        // listeners() registers on the adapter, so it must run after the adapter is created.
        listeners();
        myToast = new MyToast(this);
        iconbackmain = findViewById(R.id.backbtn);
        progressBar = findViewById(R.id.progress_bar);
        progressBarVerticalcopy = findViewById(R.id.progressBarVertical);
        downloadedSizeTextView = findViewById(R.id.downloaded_size_textview);
        totalSizeTextView = findViewById(R.id.total_size_textview);
        textviewdata = findViewById(R.id.Textviewdata);
        cardView = findViewById(R.id.cardViewData);
        textViewexname = findViewById(R.id.textViewexnamefile);
        overlay = findViewById(R.id.overlay);



        // FileManager takes the views found just above, so it must be created after those
        // findViewById calls.
        fileManager = new FileManager(this, progressBar,progressBarVerticalcopy, cardView,overlay, downloadedSizeTextView, totalSizeTextView,textviewdata,textViewexname);

        permissionStatus = new PermissionStatus(this, this);
        iconbackmain.setOnClickListener(v -> {
            Intent intent = new Intent(Data.this, MainActivity.class);
            startActivity(intent);
            finish();
        });

        // The copy destination is a subfolder of the app-specific external files directory; it is
        // created on first run and reused afterward.
        File externalFilesDir = getExternalFilesDir(null);
        File pspDir = new File(externalFilesDir, "PSP");
        if (!pspDir.exists()) {
            pspDir.mkdirs();
        }
        dirPathGame = pspDir.getAbsolutePath();


        dialogManager.showMarcethelp();


    }

    /**
     * The order here fixes what each position means in listeners(): index 0 is handled as case 0
     * and index 1 as case 1.
     */
    private List<Bitmap> getImagesFromDrawable() {
        List<Bitmap> images = new ArrayList<>();
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.btndata);
        images.add(bitmap1);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.iconcopy);
        images.add(bitmap2);
        return images;

    }

    private void listeners() {
        adapter.setOnItemClickListener(position -> {
            // Positions follow the order of getImagesFromDrawable; any other position matches no
            // case and does nothing.
            switch (position) {
                case 0:
                    Intent intent = new Intent(this, GameMenu.class);
                    startActivity(intent);
                    finish();
                    break;

                case 1:
                    permissionStatus.checkPermissions();
                    break;
            }
        });

    }

    /**
     * This shares PermissionStatus's request code, so onActivityResult recognizes the picker
     * result by that value.
     */
    private static final int SELECT_DIRECTORY_REQUEST_CODE = PermissionStatus.REQUEST_CODE_OPEN_DOCUMENT_TREE;

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, SELECT_DIRECTORY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, another request code and a null result Intent are all ignored
        // without any feedback.
        if (requestCode == SELECT_DIRECTORY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    // Persisting the grant keeps read and write access to the tree after the app
                    // restarts; the URI string is stored under directory_uri in DataPreferences.
                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    SharedPreferences preferences = getSharedPreferences("DataPreferences", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("directory_uri", treeUri.toString());
                    editor.apply();


                    DocumentFile documentFile = DocumentFile.fromTreeUri(this, treeUri);
                    if (documentFile != null) {
                        // findFile matches a direct child by name, so the game folder must sit
                        // directly inside the picked folder; the whole picked tree is then copied,
                        // not just that child.
                        DocumentFile existingDir = documentFile.findFile("GOW SPARTA REMASTERED");
                        if (existingDir != null && existingDir.exists()) {
                            cardView.setVisibility(View.VISIBLE);
                            overlay.setVisibility(View.VISIBLE);
                            fileManager.copyDirectory(treeUri, dirPathGame);
                        } else {
                            dialogManager.showcopynodata();
                        }
                    } else {
                        myToast.showToastfa("مسیر پوشه نامعتبر است");
                    }
                } else {
                    myToast.showToastfa("مسیر پوشه نامعتبر است  ");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Data.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the grant results are forwarded; the permission names are not
        // passed on.
        permissionStatus.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onPermissionGranted() {
        // Android 12 (API 31) and later choose the folder through the Storage Access Framework;
        // openDocumentTree is annotated for that level and is called only here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            openDocumentTree();
        } else {

            File sourceDir = new File(sourcgame);
            if (sourceDir.exists()) {
                cardView.setVisibility(View.VISIBLE);
                overlay.setVisibility(View.VISIBLE);
                // The existence check is on the game subfolder, but the whole parent folder in
                // source is copied into dirPathGame.
                fileManager.copyDirectory(source, dirPathGame);
            } else {
                dialogManager.showcopynodata();
            }
        }
    }

    @Override
    public void onPermissionDenied() {
        myToast.showToastfa("دسترسی رد شد ");

    }

}
