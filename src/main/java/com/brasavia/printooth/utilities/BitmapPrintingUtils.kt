/*
 * Renders strings as black-on-white bitmaps and wraps them, or a drawable's bitmap, in Printable
 * objects with a chosen alignment and number of trailing new lines. Each public method configures
 * a Printable.PrintableBuilder, then stores the bitmap into a declared field named image by
 * reflection. The methods differ in text size (15 to 40), default alignment and new-line count.
 * getPrintableInfo writes that field on the builder before build, while every other method writes
 * it on the built Printable.
 */
package com.brasavia.printooth.utilities

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.brasavia.printooth.data.DefaultPrinter
import com.brasavia.printooth.data.Printable

object BitmapPrintingUtils {
    /**
     * Sizes the bitmap to the measured text, so its width follows the string's length and its
     * height follows the font's ascent plus descent.
     */
    private fun textAsBitmap(text: String, textSize: Float, textColor: Int): Bitmap {
        // An empty string measures 0 wide, and Bitmap.createBitmap throws on a zero width, so a
        // single space is drawn instead.
        val text = if (text.isEmpty()) " " else text

        var paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize
        paint.color = textColor
        paint.textAlign = Paint.Align.LEFT

        val baseline = -paint.ascent() // ascent() is negative
        // Adding 0.3 then truncating rounds up only fractions of 0.7 or more: 99.8 becomes 100,
        // but 99.5 stays 99.
        val width = (paint.measureText(text) + 0.3f).toInt()
        // With an ascent of -22.3 and a descent of 5.9, the height is 22.3 + 5.9 + 0.3 = 28.5,
        // which truncates to 28.
        val height = (baseline + paint.descent() + 0.3f).toInt()

        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)

        // A new ARGB_8888 bitmap starts transparent, so the background is filled white before the
        // text goes on.
        canvas.drawColor(Color.WHITE)
        // Drawing at y = baseline puts the top of the tallest glyphs at row 0.
        canvas.drawText(text, 0f, baseline, paint)

        return image
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun getPrintableImage(drawable: Drawable, alignment: Byte = DefaultPrinter.ALLIGMENT_CENTER, newLine: Int = 1): Printable {
        val printable = Printable.PrintableBuilder()
                .setAlignment(alignment)
                .setNewLinesAfter(newLine)
                .build()

        // getDeclaredField throws NoSuchFieldException if the class declares no field named image.
        val imgf = printable.javaClass.getDeclaredField("image")
        with(imgf) {
            isAccessible = true
            set(printable, (drawable as? BitmapDrawable)?.bitmap)
        }

        return printable
    }

    fun getPrintableTitle(txt: String, alignment: Byte = DefaultPrinter.ALLIGMENT_REGHT, newLine: Int = 0): Printable {
        val printable = Printable.PrintableBuilder()
                .setAlignment(alignment)
                .setNewLinesAfter(newLine)
                .build()

        val imgf = printable.javaClass.getDeclaredField("image")
        with(imgf) {
            isAccessible = true
            set(printable, textAsBitmap(txt, 24f, Color.BLACK))
        }

        return printable
    }

    fun getPrintableTitleCustom(txt: String, alignment: Byte = DefaultPrinter.ALLIGMENT_CENTER, newLine: Int = 0): Printable {
        val printable = Printable.PrintableBuilder()
                .setAlignment(alignment)
                .setNewLinesAfter(newLine)
                .build()

        val imgf = printable.javaClass.getDeclaredField("image")
        with(imgf) {
            isAccessible = true
            set(printable, textAsBitmap(txt, 40f, Color.BLACK))
        }

        return printable
    }

    fun getPrintableTitleSubCustom(txt: String, alignment: Byte = DefaultPrinter.ALLIGMENT_CENTER, newLine: Int = 2): Printable {
        val printable = Printable.PrintableBuilder()
                .setAlignment(alignment)
                .setNewLinesAfter(newLine)
                .build()

        val imgf = printable.javaClass.getDeclaredField("image")
        with(imgf) {
            isAccessible = true
            set(printable, textAsBitmap(txt, 25f, Color.BLACK))
        }

        return printable
    }

    /**
     * When oneLineAfter is false, setNewLinesAfter is never called, so the builder's own default
     * applies.
     */
    fun getPrintableInfo(txt: String, alignment: Byte = DefaultPrinter.ALLIGMENT_REGHT, oneLineAfter: Boolean = true): Printable {
        val builder = Printable.PrintableBuilder()
                .setAlignment(alignment)
                .apply {
                    if (oneLineAfter) setNewLinesAfter(1)

                }

        // the image is set on the builder before building
        val imgf = builder.javaClass.getDeclaredField("image")
        with(imgf) {
            // Without isAccessible set to true, set throws IllegalAccessException on a non-public
            // field.
            isAccessible = true
            set(builder, textAsBitmap(txt, 20f, Color.BLACK))
        }

        return builder.build()
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun getPrintablePrivacy(txt: String, newLine: Int = 0): Printable {
        // Alignment is fixed to ALLIGMENT_REGHT and only the new-line count is configurable.
        val printable = Printable.PrintableBuilder()
                .setAlignment(DefaultPrinter.ALLIGMENT_REGHT)
                .setNewLinesAfter(newLine)
                .build()

        val imgf = printable.javaClass.getDeclaredField("image")
        with(imgf) {
            isAccessible = true
            set(printable, textAsBitmap(txt, 15f, Color.BLACK))
        }

        return printable
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun getPrintableDuplicate(txt: String): Printable {
        // Always centred with three new lines after it, at text size 20.
        val printable = Printable.PrintableBuilder()
                .setAlignment(DefaultPrinter.ALLIGMENT_CENTER)
                .setNewLinesAfter(3)
                .build()

        val imgf = printable.javaClass.getDeclaredField("image")
        with(imgf) {
            isAccessible = true
            set(printable, textAsBitmap(txt, 20f, Color.BLACK))
        }

        return printable
    }

}
