// Stand-in for com.brasavia.printooth.data.Printable and its PrintableBuilder (in-house copy of a
// Bluetooth ESC/POS printing library; no artifact). One line of a receipt: text and/or an image
// with its alignment, bold mode, character code and the line feeds after it. Both this class and
// the builder declare a field named "image", which the in-tree BitmapPrintingUtils sets by
// reflection.
package com.brasavia.printooth.data;

import android.graphics.Bitmap;

public class Printable implements com.brasavia.printooth.data.printable.Printable {
    private String text;
    private Bitmap image;
    private byte alignment;
    private byte emphasizedMode;
    private byte characterCode;
    private int newLinesAfter;

    private Printable() {
    }

    public String getText() {
        return text;
    }

    public Bitmap getImage() {
        return image;
    }

    public byte getAlignment() {
        return alignment;
    }

    public int getNewLinesAfter() {
        return newLinesAfter;
    }

    public static class PrintableBuilder {
        private String text;
        private Bitmap image;
        private byte alignment = DefaultPrinter.ALLIGMENT_LEFT;
        private byte emphasizedMode;
        private byte characterCode = DefaultPrinter.CHARACTER_CODE_USA_CP437;
        private int newLinesAfter;

        public PrintableBuilder() {
        }

        public PrintableBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public PrintableBuilder setAlignment(byte alignment) {
            this.alignment = alignment;
            return this;
        }

        public PrintableBuilder setEmphasizedMode(byte emphasizedMode) {
            this.emphasizedMode = emphasizedMode;
            return this;
        }

        public PrintableBuilder setCharacterCode(byte characterCode) {
            this.characterCode = characterCode;
            return this;
        }

        public PrintableBuilder setNewLinesAfter(int newLinesAfter) {
            this.newLinesAfter = newLinesAfter;
            return this;
        }

        public Printable build() {
            Printable printable = new Printable();
            printable.text = text;
            printable.image = image;
            printable.alignment = alignment;
            printable.emphasizedMode = emphasizedMode;
            printable.characterCode = characterCode;
            printable.newLinesAfter = newLinesAfter;
            return printable;
        }
    }
}
