/*
 * Draws a color histogram of a bitmap. The constructor reads every pixel once and counts the red,
 * green, blue and gray levels into 256 bins each, tracking one maximum over all four tables.
 * setBounds stores the drawing rectangle, and draw reuses four paths on each call to trace a
 * filled curve per shown channel. The curves are stacked in rows from top to bottom in red, green,
 * blue, gray order. Hidden channels get no row.
 */
package app.ads.banner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class HistogramDrawable extends Drawable {
	public int width;
	public int height;
	public int left;
	public int top;
	public final boolean isShowRed;
	public final boolean isShowGreen;
	public final boolean isShowBlue;
	public final boolean isShowGray;
	public final int[] redCounts;
	public final int[] greenCounts;
	public final int[] blueCounts;
	public final int[] grayCounts;
	/**
	 * Shared by all four channels so their curves use one vertical scale and stay comparable.
	 */
	public final int maxCount;
	/**
	 * At least 1, because gray is forced on when nothing else is shown; draw divides by it.
	 */
	public final int rowCount;
	public final Paint paint;
	public final Path redPath;
	public final Path greenPath;
	public final Path bluePath;
	public final Path grayPath;

	/**
	 * @param isShowRed   show the red histogram
	 * @param isShowGreen show the green histogram
	 * @param isShowBlue  show the blue histogram
	 * @param isShowGray  show the gray histogram; forced on when no channel is shown
	 */
	public HistogramDrawable(Bitmap bitmap, boolean isShowRed, boolean isShowGreen,
			boolean isShowBlue, boolean isShowGray) {
		if (bitmap == null) {
			throw new IllegalArgumentException("bitmap is null");
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// One int per pixel, so the whole bitmap is copied into memory before counting.
		int pixelCount = bitmapWidth * bitmapHeight;
		int[] pixels = new int[pixelCount];
		bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
		int[] red = new int[256];
		int[] green = new int[256];
		int[] blue = new int[256];
		int[] gray = new int[256];
		int max = 0;
		for (int p = 0; p < pixelCount; p++) {
			int pixel = pixels[p];
			// The alpha byte is discarded; only the three color bytes are binned.
			int r = pixel >>> 16 & 0xff;
			int g = pixel >>> 8 & 0xff;
			int b = pixel & 0xff;
			// The weights sum to one and the cast truncates, so the index stays within 0..255;
			// pure red 255 gives 76.5, counted in bin 76.
			int luma = (int) (b * 0.11F + (g * 0.59F + r * 0.3F));
			int redCount = red[r] + 1;
			red[r] = redCount;
			if (redCount > max) {
				max = redCount;
			}
			int greenCount = green[g] + 1;
			green[g] = greenCount;
			if (greenCount > max) {
				max = greenCount;
			}
			int blueCount = blue[b] + 1;
			blue[b] = blueCount;
			if (blueCount > max) {
				max = blueCount;
			}
			int grayCount = gray[luma] + 1;
			gray[luma] = grayCount;
			if (grayCount > max) {
				max = grayCount;
			}
		}
		this.isShowRed = isShowRed;
		int rows;
		if (isShowRed) {
			rows = 1;
		} else {
			rows = 0;
		}
		this.isShowGreen = isShowGreen;
		if (isShowGreen) {
			rows++;
		}
		this.isShowBlue = isShowBlue;
		if (isShowBlue) {
			rows++;
		}
		// Gray is forced on after the rows for red, green and blue have been counted, so rowCount
		// still includes it below.
		if (!isShowRed && !isShowGreen && !isShowBlue && !isShowGray) {
			isShowGray = true;
		}
		this.isShowGray = isShowGray;
		// For example red and blue shown, gray off: rows is 2, totalRows 2.
		int totalRows = isShowGray ? rows + 1 : rows;
		redCounts = red;
		greenCounts = green;
		blueCounts = blue;
		grayCounts = gray;
		maxCount = max;
		rowCount = totalRows;
		paint = new Paint();
		paint.setAntiAlias(true);
		redPath = new Path();
		greenPath = new Path();
		bluePath = new Path();
		grayPath = new Path();
	}

	@Override
	public final void draw(Canvas canvas) {
		if (canvas != null) {
			Paint paint = this.paint;
			// Nothing is drawn until setBounds has given a non-empty size.
			if (paint != null && width >= 1 && this.height >= 1) {
				paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeWidth(0.5F);
				// A light gray frame.
				this.paint.setColor(Color.LTGRAY);
				int left = this.left;
				int top = this.top;
				canvas.drawRect(left, top, width + left, this.height + top, this.paint);
				this.paint.setStyle(Paint.Style.FILL);
				if (redCounts != null && greenCounts != null && blueCounts != null && grayCounts != null) {
					Path redPath = this.redPath;
					if (redPath != null && greenPath != null && bluePath != null && grayPath != null) {
						int height = this.height;
						int rowCount = this.rowCount;
						float rowHeight = (float) height / rowCount;
						float step = width / 256.0F;
						// Uses integer division unlike rowHeight: height 100 with 3 rows gives
						// rowHeight 33.33 but the tallest bin rises only 33 px.
						float scale = (float) (height / rowCount) / this.maxCount;
						// each shown channel is a filled curve on the bottom line of the next row
						float startX = this.left;
						// Red sits on the bottom line of the first row.
						float redBase = this.top + rowHeight;
						redPath.reset();
						this.redPath.moveTo(startX, redBase);
						// A base moves down one row only when the channel before it is shown; with
						// green and gray shown, green uses row one and gray row two.
						float greenBase = isShowRed ? redBase + rowHeight : redBase;
						greenPath.reset();
						greenPath.moveTo(startX, greenBase);
						float blueBase = isShowGreen ? greenBase + rowHeight : greenBase;
						bluePath.reset();
						bluePath.moveTo(startX, blueBase);
						float grayBase = isShowBlue ? blueBase + rowHeight : blueBase;
						grayPath.reset();
						grayPath.moveTo(startX, grayBase);
						for (int i = 0; i < 256; i++) {
							// Bin i starts at left + i * width / 256; bin 128 of a 256 px wide
							// drawable sits 128 px in.
							float x = i * step + this.left;
							this.redPath.lineTo(x, redBase - redCounts[i] * scale);
							greenPath.lineTo(x, greenBase - greenCounts[i] * scale);
							bluePath.lineTo(x, blueBase - blueCounts[i] * scale);
							grayPath.lineTo(x, grayBase - grayCounts[i] * scale);
						}
						// Equals left + width, so each curve closes back down to its base at the
						// right edge.
						float endX = step * 256.0F + this.left;
						this.redPath.lineTo(endX, redBase);
						this.redPath.close();
						greenPath.lineTo(endX, greenBase);
						greenPath.close();
						bluePath.lineTo(endX, blueBase);
						bluePath.close();
						grayPath.lineTo(endX, grayBase);
						grayPath.close();
						// All four paths are built, but only shown channels are painted.
						if (isShowRed) {
							this.paint.setColor(Color.RED);
							canvas.drawPath(this.redPath, this.paint);
						}
						if (isShowGreen) {
							this.paint.setColor(Color.GREEN);
							canvas.drawPath(greenPath, this.paint);
						}
						if (isShowBlue) {
							this.paint.setColor(Color.BLUE);
							canvas.drawPath(bluePath, this.paint);
						}
						if (isShowGray) {
							this.paint.setColor(-6710887);
							canvas.drawPath(grayPath, this.paint);
						}
					}
				}
			}
		}
	}

	@Override
	public final int getOpacity() {
		// Translucent, since the frame and curves leave most pixels uncovered.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		// The single paint is shared, so alpha affects the frame and every curve.
		Paint paint = this.paint;
		if (paint == null) {
			return;
		}
		paint.setAlpha(alpha);
	}

	@Override
	public final void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		this.left = left;
		this.top = top;
		// Width and height are absolute differences, but left and top are kept as given; bounds
		// left 10, right 0 draw from x 10 to 20.
		width = right > left ? right - left : left - right;
		height = bottom > top ? bottom - top : top - bottom;
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		Paint paint = this.paint;
		if (paint == null) {
			return;
		}
		paint.setColorFilter(cf);
	}
}
