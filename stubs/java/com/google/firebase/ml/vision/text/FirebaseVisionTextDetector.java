package com.google.firebase.ml.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for com.google.firebase.ml.vision.text.FirebaseVisionTextDetector of firebase-ml-vision, which is not
 * served here. detectInImage writes the bitmap to a temporary PNG, runs Debian's `tesseract <png> stdout tsv`
 * (package tesseract-ocr) on a worker thread and builds the blocks, lines and elements from the TSV rows
 * (block_num, par_num, line_num, text of each word). The task's listeners run on the main thread, as with the real
 * detector; a failure (no tesseract, a non-zero exit) fails the task.
 */
public class FirebaseVisionTextDetector {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    // Columns of tesseract's TSV output.
    private static final int LEVEL = 0;
    private static final int BLOCK_NUM = 2;
    private static final int PAR_NUM = 3;
    private static final int LINE_NUM = 4;
    private static final int TEXT = 11;
    private static final String LEVEL_WORD = "5";

    public Task<FirebaseVisionText> detectInImage(final FirebaseVisionImage image) {
        return Tasks.call(EXECUTOR, new Callable<FirebaseVisionText>() {
            @Override
            public FirebaseVisionText call() throws Exception {
                return recognize(image.getBitmap());
            }
        });
    }

    private FirebaseVisionText recognize(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("vision", ".png");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ProcessBuilder builder = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout", "tsv");
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
            Process process = builder.start();
            FirebaseVisionText result;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                result = parseTsv(reader);
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IOException("tesseract exited with " + exitCode);
            }
            return result;
        } finally {
            png.delete();
        }
    }

    /** Word rows come in reading order: a new block_num starts a block, a new par_num/line_num a line. */
    private FirebaseVisionText parseTsv(BufferedReader reader) throws IOException {
        FirebaseVisionText text = new FirebaseVisionText();
        FirebaseVisionText.Block block = null;
        FirebaseVisionText.Line line = null;
        String blockKey = null;
        String lineKey = null;
        String row;
        while ((row = reader.readLine()) != null) {
            String[] columns = row.split("\t", -1);
            if (columns.length <= TEXT || !LEVEL_WORD.equals(columns[LEVEL]) || columns[TEXT].trim().isEmpty()) {
                continue;
            }
            if (!columns[BLOCK_NUM].equals(blockKey)) {
                blockKey = columns[BLOCK_NUM];
                lineKey = null;
                block = new FirebaseVisionText.Block();
                text.getBlocks().add(block);
            }
            String key = columns[PAR_NUM] + "." + columns[LINE_NUM];
            if (!key.equals(lineKey)) {
                lineKey = key;
                line = new FirebaseVisionText.Line();
                block.getLines().add(line);
            }
            line.getElements().add(new FirebaseVisionText.Element(columns[TEXT].trim()));
        }
        return text;
    }
}
