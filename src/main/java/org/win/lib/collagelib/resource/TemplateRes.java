package org.win.lib.collagelib.resource;

import android.graphics.Point;
import android.util.Xml;

import org.win.lib.collagelib.resource.layout.LayoutPiece;
import org.win.lib.collagelib.resource.layout.LayoutPoint;
import org.win.lib.resource.SquareResource;
import org.win.lib.source.SourceType;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A collage template: its pieces on the 3060 grid and the gaps it was built with. A template built
 * in code is handed its pieces; a folder template reads them from its TemplateInfo.xml in assets:
 * <pre>
 * &lt;template&gt;
 *     &lt;piece points="0,0 1530,0 1530,3060 0,3060"/&gt;
 *     ...
 * &lt;/template&gt;
 * </pre>
 */
public class TemplateRes extends SquareResource {
	public static final int GRID_SIZE = 3060;

	private int outerGap;
	private int innerGap;
	private int defaultGap;
	private int groupId;
	private int collageNum;
	private String rootPath;
	private String configFileName;
	private SourceType sourceType;
	private List<LayoutPiece> pieces;

	public void setOuterGap(int outerGap) {
		this.outerGap = outerGap;
	}

	public void setInnerGap(int innerGap) {
		this.innerGap = innerGap;
	}

	public void setDefaultGap(int defaultGap) {
		this.defaultGap = defaultGap;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setCollageNum(int collageNum) {
		this.collageNum = collageNum;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void setConfigFileName(String configFileName) {
		this.configFileName = configFileName;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}

	public void setPieces(List<LayoutPiece> pieces) {
		this.pieces = pieces;
	}

	/**
	 * The pieces; a folder template reads them from its config file on first use. Null when the
	 * file can not be read.
	 */
	public List<LayoutPiece> getPieces() {
		if (pieces == null && configFileName != null && context != null) {
			pieces = readPieces();
		}
		return pieces;
	}

	private List<LayoutPiece> readPieces() {
		InputStream in = null;
		try {
			in = context.getAssets().open(configFileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			List<LayoutPiece> result = new ArrayList<LayoutPiece>();
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "piece".equals(parser.getName())) {
					List<LayoutPoint> points = new ArrayList<LayoutPoint>();
					for (String pair : parser.getAttributeValue(null, "points").trim().split("\\s+")) {
						String[] xy = pair.split(",");
						LayoutPoint point = new LayoutPoint();
						point.setPoint(new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
						points.add(point);
					}
					result.add(new LayoutPiece(points, 10, defaultGap, GRID_SIZE));
				}
				event = parser.next();
			}
			return result;
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
