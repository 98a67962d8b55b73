package com.google.firebase.ml.vision.text;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.google.firebase.ml.vision.text.FirebaseVisionText of firebase-ml-vision, which is not served here.
 * The text found in an image: blocks of lines of elements (words), in reading order, as FirebaseVisionTextDetector
 * builds them from tesseract's output. A line's text is its words joined by spaces, a block's text its lines joined
 * by line breaks.
 */
public class FirebaseVisionText {
    private final List<Block> blocks = new ArrayList<>();

    FirebaseVisionText() {
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public static class Block {
        private final List<Line> lines = new ArrayList<>();

        Block() {
        }

        public String getText() {
            List<String> texts = new ArrayList<>();
            for (Line line : lines) {
                texts.add(line.getText());
            }
            return TextUtils.join("\n", texts);
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final List<Element> elements = new ArrayList<>();

        Line() {
        }

        public String getText() {
            List<String> texts = new ArrayList<>();
            for (Element element : elements) {
                texts.add(element.getText());
            }
            return TextUtils.join(" ", texts);
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        private final String text;

        Element(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
