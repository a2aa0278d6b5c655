package com.rennonia.base.features;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes an animated GIF (GIF87a/GIF89a) into full-size frames, for the animated faces of
 * FormatMessage. read() decodes the whole stream; getImage() is the first frame and each
 * nextBitmap() call moves on to the following one, starting again after the last. A stream that
 * is not a GIF but holds an image Android can decode gives that image as a single frame.
 */
public class gifOpenHelper {

	/** Delay used when a frame has no graphic control extension, in ms. */
	private static final int DEFAULT_DELAY = 100;
	private static final int MAX_CODES = 4096;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	private int current = 0;

	// decoding state
	private byte[] data;
	private int pos;
	private int width;
	private int height;
	private int[] globalColors;
	private int backgroundIndex;
	private int[] canvas;

	// values of the graphic control extension that applies to the next image
	private int delay;
	private int disposal;
	private boolean transparency;
	private int transparentIndex;

	public void read(InputStream is) {
		frames.clear();
		delays.clear();
		current = 0;
		try {
			data = readAll(is);
			if (data.length >= 6 && new String(data, 0, 3, "US-ASCII").equals("GIF")) {
				decode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (frames.isEmpty() && data != null) {
			Bitmap single = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (single != null) {
				frames.add(single);
				delays.add(DEFAULT_DELAY);
			}
		}
		data = null;
		canvas = null;
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** Display time of frame n in ms, or 0 when there is no such frame. */
	public int getDelay(int n) {
		return n >= 0 && n < delays.size() ? delays.get(n) : 0;
	}

	/** The first frame, or null when nothing was decoded. */
	public Bitmap getImage() {
		return frames.isEmpty() ? null : frames.get(0);
	}

	/** The frame after the one returned last (the first call gives frame 1); null when empty. */
	public Bitmap nextBitmap() {
		if (frames.isEmpty()) {
			return null;
		}
		current = (current + 1) % frames.size();
		return frames.get(current);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}

	private int readByte() {
		if (pos >= data.length) {
			throw new IllegalStateException("GIF data ends early");
		}
		return data[pos++] & 0xFF;
	}

	private int readShort() {
		int low = readByte();
		return low | (readByte() << 8);
	}

	private int[] readColorTable(int size) {
		int[] colors = new int[size];
		for (int i = 0; i < size; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			colors[i] = Color.argb(0xFF, r, g, b);
		}
		return colors;
	}

	/** Skips data sub-blocks up to and including the zero-length terminator. */
	private void skipSubBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private void decode() {
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		backgroundIndex = readByte();
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			globalColors = readColorTable(2 << (packed & 0x07));
		}
		canvas = new int[width * height];
		resetControl();
		while (pos < data.length) {
			int block = readByte();
			if (block == 0x21) {
				readExtension();
			} else if (block == 0x2C) {
				readImage();
				resetControl();
			} else {
				// 0x3B ends the file; anything else cannot be read further.
				break;
			}
		}
	}

	private void resetControl() {
		delay = DEFAULT_DELAY;
		disposal = 0;
		transparency = false;
		transparentIndex = 0;
	}

	private void readExtension() {
		int label = readByte();
		if (label == 0xF9) {
			readByte(); // block size, always 4
			int packed = readByte();
			disposal = (packed >> 2) & 0x07;
			transparency = (packed & 0x01) != 0;
			delay = readShort() * 10; // hundredths of a second
			transparentIndex = readByte();
			skipSubBlocks();
		} else {
			skipSubBlocks();
		}
	}

	private void readImage() {
		int left = readShort();
		int top = readShort();
		int w = readShort();
		int h = readShort();
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		int[] colors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 0x07)) : globalColors;

		int minCodeSize = readByte();
		ByteArrayOutputStream imageData = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			imageData.write(data, pos, Math.min(size, data.length - pos));
			pos += size;
		}
		if (colors == null) {
			return;
		}
		byte[] indices = decodeLzw(imageData.toByteArray(), minCodeSize, w * h);

		int[] before = disposal == 3 ? canvas.clone() : null;
		for (int row = 0; row < h; row++) {
			int y = top + (interlaced ? interlacedRow(row, h) : row);
			if (y < 0 || y >= height) {
				continue;
			}
			for (int col = 0; col < w; col++) {
				int x = left + col;
				if (x < 0 || x >= width) {
					continue;
				}
				int index = indices[row * w + col] & 0xFF;
				if (transparency && index == transparentIndex) {
					continue;
				}
				if (index < colors.length) {
					canvas[y * width + x] = colors[index];
				}
			}
		}
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay);

		// Disposal prepares the canvas for the next frame.
		if (disposal == 2) {
			int fill = transparency || globalColors == null || backgroundIndex >= globalColors.length
					? Color.TRANSPARENT : globalColors[backgroundIndex];
			for (int y = Math.max(top, 0); y < Math.min(top + h, height); y++) {
				Arrays.fill(canvas, y * width + Math.max(left, 0), y * width + Math.min(left + w, width), fill);
			}
		} else if (disposal == 3 && before != null) {
			canvas = before;
		}
	}

	/**
	 * Interlaced images store rows in four passes: every 8th row from 0, every 8th from 4, every
	 * 4th from 2 and every 2nd from 1. Returns the image row of the n-th stored row.
	 */
	private static int interlacedRow(int n, int h) {
		int pass1 = (h + 7) / 8;
		if (n < pass1) {
			return n * 8;
		}
		n -= pass1;
		int pass2 = (h + 3) / 8;
		if (n < pass2) {
			return 4 + n * 8;
		}
		n -= pass2;
		int pass3 = (h + 1) / 4;
		if (n < pass3) {
			return 2 + n * 4;
		}
		n -= pass3;
		return 1 + n * 2;
	}

	/**
	 * Variable-length LZW as GIF uses it: codes are packed from the least significant bit, start
	 * one bit wider than minCodeSize and grow up to 12 bits; the clear code resets the table.
	 * Returns pixelCount colour indices (missing ones stay 0).
	 */
	private static byte[] decodeLzw(byte[] in, int minCodeSize, int pixelCount) {
		byte[] out = new byte[pixelCount];
		if (minCodeSize < 1 || minCodeSize > 11) {
			return out;
		}
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int i = 0; i < clear; i++) {
			prefix[i] = -1;
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		int old = -1;
		int first = 0;
		int bits = 0;
		int bitCount = 0;
		int inPos = 0;
		int outPos = 0;

		while (outPos < pixelCount) {
			while (bitCount < codeSize) {
				if (inPos >= in.length) {
					return out;
				}
				bits |= (in[inPos++] & 0xFF) << bitCount;
				bitCount += 8;
			}
			int code = bits & ((1 << codeSize) - 1);
			bits >>>= codeSize;
			bitCount -= codeSize;

			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			if (old == -1) {
				if (code >= clear) {
					break;
				}
				out[outPos++] = suffix[code];
				first = code;
				old = code;
				continue;
			}
			if (code > next) {
				break;
			}
			int inCode = code;
			int top = 0;
			if (code == next) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[top++] = (byte) first;
			while (top > 0 && outPos < pixelCount) {
				out[outPos++] = stack[--top];
			}
			if (next < MAX_CODES) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = inCode;
		}
		return out;
	}
}
