/*
 * Collects a custom photo width, height and dpi, checks them against the source image and then
 * starts the crop. initView reads the source image's pixel size without decoding its pixels and
 * derives millimetre limits from it with the fixed pxPerMm factor. Each edit runs validateField,
 * which writes its result into the shared inputValid flag and sets a hint text; callers read the
 * flag straight after the call. On confirm the fields are validated again, the unit the user did
 * not type is computed, and a SizeBean plus the image path go to CropActivity. A switch button
 * toggles between pixel and millimetre entry.
 */
package com.fenvorix.zjz.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusEditText;
import com.bumptech.glide.Glide;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.SizeBean;
import com.fenvorix.zjz.utils.BundleBuilder;

import toast.ToastUtils;

public class CustomActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Upper limits for the entered size, taken from the source image bounds in initView.
     */
    private int maxWidthPx;
    private int maxHeightPx;
    private int maxWidthMm;
    private int maxHeightMm;
    /**
     * Fixed conversion factor between pixels and millimetres, used both for the limits and for
     * filling in the unit the user did not type.
     */
    private float pxPerMm;
    /**
     * Holds the result of the last validateField call; each call resets it, so it must be read
     * before the next call.
     */
    private boolean inputValid;
    private boolean flagUnused;
    /**
     * True when the size fields are read as pixels, false when they are read as millimetres.
     */
    private boolean pxMode;
    RadiusEditText widthEdit;
    RadiusEditText heightEdit;
    RadiusEditText dpiEdit;
    TextView sourceSizeText;
    TextView hintText;
    TextView dpiHintText;
    TextView heightUnitLabel;
    TextView widthUnitLabel;
    ImageView previewImage;
    View contentView;
    private String imagePath;

    public CustomActivity() {
        this.pxPerMm = 11.8F;
        this.pxMode = true;

        this.inputValid = false;
        this.flagUnused = false;
    }

    public void onClick(View v) {
        int id = v.getId();
        SizeBean bean = null;
        if (id == R.id.iv_switch) {
            if (this.pxMode) {
                this.pxMode = false;
                this.widthUnitLabel.setText("mm");
                this.heightUnitLabel.setText("mm");
            } else {
                this.pxMode = true;
                this.heightUnitLabel.setText("px");
                this.widthUnitLabel.setText("px");
            }

            // Clearing the fields fires their TextWatchers, which revalidate the empty values and
            // clear the hints.
            this.widthEdit.setText("");
            this.heightEdit.setText("");
        } else if (id == R.id.btnConfirm) {
            // Confirm needs both sizes to be positive and every field to pass: the size fields and
            // the dpi are validated again here.
            this.validateField(2);
            // Kept aside because validateField(3) below overwrites inputValid with the dpi result.
            boolean sizeValid = this.inputValid;
            this.validateField(3);
            // validateField(2) can leave inputValid true while the width is empty, so both sizes
            // must also be positive here.
            if (this.readWidth() <= 0 || this.readHeight() <= 0 || !sizeValid || !inputValid) {
                ToastUtils.show("请输入正确图片尺寸");
                return;
            }
            // Arguments go height pair, dpi, width pair. The typed value is kept and the other
            // unit is rounded from it, e.g. 413 px high gives 413 / 11.8 = 35 mm.
            if (pxMode) {
                bean = new SizeBean(Math.round(readHeight() / pxPerMm), readHeight(), readDpi(), Math.round(readWidth() / pxPerMm), readWidth());
            } else {
                // In millimetre entry, 35 mm high gives Math.round(35 * 11.8) = 413 px.
                bean = new SizeBean(readHeight(), Math.round(readHeight() * pxPerMm), readDpi(), readWidth(), Math.round(readWidth() * pxPerMm));
            }
            openActivity(CropActivity.class,
                    new BundleBuilder()
                            .putParcelable("SizeBean", bean)
                            .putString("imagePath", imagePath).build());
        }
    }

    /**
     * Empty text reads as 0, which every check treats as not yet entered; text that is not an int
     * makes parseInt throw.
     */
    private int readWidth() {
        String text = this.widthEdit.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    private int readHeight() {
        String text = this.heightEdit.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    private int readDpi() {
        String text = this.dpiEdit.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    private void bindViews() {
        this.widthEdit = this.findViewById(R.id.et_width);
        this.heightEdit = this.findViewById(R.id.et_height);
        this.dpiEdit = this.findViewById(R.id.et_dpi);
        this.sourceSizeText = this.findViewById(R.id.tv_source_size);
        this.hintText = this.findViewById(R.id.tv_size_hint);
        this.dpiHintText = this.findViewById(R.id.tv_dpi_hint);
        this.heightUnitLabel = this.findViewById(R.id.tv_height_unit);
        this.widthUnitLabel = this.findViewById(R.id.tv_width_unit);
        this.previewImage = this.findViewById(R.id.iv_preview);
        this.contentView = this.findViewById(R.id.content);
        this.findViewById(R.id.iv_switch).setOnClickListener(this);
        this.findViewById(R.id.btnConfirm).setOnClickListener(this);

    }

    /**
     * Rejects a long side more than twice the short side: 100 x 250 gives 2.5 and fails, while 100
     * x 200 gives exactly 2.0 and passes. It only ever clears inputValid, so callers set it true
     * first.
     */
    private void checkAspectRatio() {
        if (Math.min(this.readWidth(), this.readHeight()) == 0) {
            inputValid = false;
            return;
        }

        double ratio = 1.0D * Math.max(this.readWidth(), this.readHeight()) / Math.min(this.readWidth(), this.readHeight());
        if (this.readWidth() > 0 && this.readHeight() > 0 && ratio > 2.0D) {
            this.inputValid = false;
            this.hintText.setText("宽高比例不能大于1:2");
        }

    }

    /**
     * which selects the check: 1 is the width field, 2 is the height field followed by the width,
     * 3 is the dpi. Ranges are inclusive, and an empty field being checked fails with a blank
     * hint.
     */
    private void validateField(int which) {

        this.inputValid = true;

        // Dpi must lie between 72 and 1000 inclusive; 300 passes, 71 fails.
        if (which == 3) {
            if (this.readDpi() == 0) {
                this.dpiHintText.setText("");
                this.inputValid = false;
            } else if (this.readDpi() < 72) {
                this.dpiHintText.setText("分辨率最小值不得低于72");
                this.inputValid = false;
            } else if (this.readDpi() > 1000) {
                this.dpiHintText.setText("分辨率最小值不得高于1000");
                this.inputValid = false;
            } else {
                this.inputValid = true;
                this.dpiHintText.setText("");
            }

        } else if (which == 2) {
            // Pixel height must lie between 100 and the source height. A passing height leaves
            // inputValid true but keeps any earlier hint until the width check below.
            if (this.pxMode) {
                if (this.readHeight() == 0) {
                    this.hintText.setText("");
                    this.inputValid = false;
                } else if (this.readHeight() < 100) {
                    this.hintText.setText("高不能小于100PX");
                    this.inputValid = false;
                } else if (this.readHeight() > this.maxHeightPx) {
                    this.hintText.setText("高不能大于" + this.maxHeightPx + "PX");
                    this.inputValid = false;
                }

                // If width is still empty or the height failed, returns with the height result alone.
                if (this.readWidth() == 0 || !this.inputValid) {
                    return;
                }

                // The width is reached only after the height has passed. A passing width clears
                // the hint, and the ratio check may then still fail the pair.
                if (this.readWidth() < 70) {
                    this.hintText.setText("宽不能小于70PX");
                    this.inputValid = false;
                } else if (this.readWidth() > this.maxWidthPx) {
                    this.hintText.setText("宽不能大于" + this.maxWidthPx + "PX");
                    this.inputValid = false;
                } else {
                    this.inputValid = true;
                    this.hintText.setText("");
                    this.checkAspectRatio();
                }
            } else {
                // Millimetre entry uses a floor of 8 for the height and 6 for the width, with the
                // maxima from initView.
                if (this.readHeight() == 0) {
                    this.hintText.setText("");
                    this.inputValid = false;
                } else if (this.readHeight() < 8) {
                    this.hintText.setText("高不能小于8MM");
                    this.inputValid = false;
                } else if (this.readHeight() > this.maxHeightMm) {
                    this.hintText.setText("高不能大于" + this.maxHeightMm + "MM");
                    this.inputValid = false;
                }

                if (this.readWidth() == 0 || !this.inputValid) {
                    return;
                }

                if (this.readWidth() < 6) {
                    this.hintText.setText("宽不能小于6MM");
                    this.inputValid = false;
                } else if (this.readWidth() > this.maxWidthMm) {
                    this.hintText.setText("宽不能大于" + this.maxWidthMm + "MM");
                    this.inputValid = false;
                } else {
                    this.hintText.setText("");
                    this.inputValid = true;
                    this.checkAspectRatio();
                }
            }
        } else if (which == 1) {
            // Width edits check only the width range. While the height is empty, the ratio check
            // then fails the field and leaves the hint blank.
            if (this.pxMode) {
                if (this.readWidth() == 0) {
                    this.hintText.setText("");
                    this.inputValid = false;
                } else if (this.readWidth() < 70) {
                    this.hintText.setText("宽不能小于70PX");
                    this.inputValid = false;
                } else if (this.readWidth() > this.maxWidthPx) {
                    this.hintText.setText("宽不能大于" + this.maxWidthPx + "PX");
                    this.inputValid = false;
                } else {
                    this.inputValid = true;
                    this.hintText.setText("");
                    this.checkAspectRatio();
                }
            } else if (this.readWidth() == 0) {
                this.hintText.setText("");
                this.inputValid = false;
            } else if (this.readWidth() < 6) {
                this.hintText.setText("宽不能小于6MM");
                this.inputValid = false;
            } else if (this.readWidth() > this.maxWidthMm) {
                this.hintText.setText("宽不能大于" + this.maxWidthMm + "MM");
                this.inputValid = false;
            } else {
                this.inputValid = true;
                this.hintText.setText("");
                this.checkAspectRatio();
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void readIntent() {
        super.readIntent();
        // An empty path closes the activity, since both the size limits and the crop need the
        // file.
        imagePath = getIntent().getStringExtra("imagePath");
        if (TextUtils.isEmpty(imagePath)) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom;
    }

    /**
     * Binds the views, reads the source image size and shows the preview.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        bindViews();
        // inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap, so even a
        // large photo costs little memory here.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        this.maxWidthPx = options.outWidth;
        this.maxHeightPx = options.outHeight;
        sourceSizeText.setText("照片原始数据：" + options.outWidth + "*" + options.outHeight);
        // The millimetre limits are the pixel limits divided by 11.8 and rounded: 3000 x 4000 px
        // gives 254 x 339 mm.
        this.maxWidthMm = Math.round(this.maxWidthPx / this.pxPerMm);
        this.maxHeightMm = Math.round(this.maxHeightPx / this.pxPerMm);
        Glide.with(this).load(imagePath).into(this.previewImage);
        // Each field revalidates after every edit for the hints; confirm checks all fields again.
        this.widthEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                CustomActivity.this.validateField(1);
            }
        });
        // The height watcher uses check 2, which also rechecks the width once the height passes.
        this.heightEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                CustomActivity.this.validateField(2);
            }
        });
        // Dpi edits only affect the dpi hint and inputValid.
        this.dpiEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                CustomActivity.this.validateField(3);
            }
        });
    }
}
