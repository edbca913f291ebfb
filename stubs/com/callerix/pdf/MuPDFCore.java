/*
 * Stand-in for MuPDF's native renderer (com.callerix.pdf.MuPDFCore): hands on to Apache PDFBox
 * for the page count, page sizes and page images. A file that PDFBox can't open throws.
 */
package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;

public class MuPDFCore {

	private final PDDocument document;
	private final PDFRenderer renderer;

	public MuPDFCore(Context context, String filename) throws Exception {
		document = Loader.loadPDF(new File(filename));
		renderer = new PDFRenderer(document);
	}

	public int countPages() {
		return document.getNumberOfPages();
	}

	/** The page's size in points. */
	public PointF getPageSize(int page) {
		PDRectangle box = document.getPage(page).getMediaBox();
		return new PointF(box.getWidth(), box.getHeight());
	}

	/** The page drawn at the given width, its height kept in proportion. */
	public synchronized Bitmap drawPage(int page, int width) throws Exception {
		PointF size = getPageSize(page);
		BufferedImage image = renderer.renderImage(page, width / size.x);
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
