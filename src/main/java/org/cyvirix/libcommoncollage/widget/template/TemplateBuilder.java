/*
 * Builds the built-in collage templates for 5, 6, 7, 8 and 9 images and appends them, in a fixed
 * order, to a list the caller owns. There are two kinds. Folder templates from
 * createFolderTemplate only point at an asset folder. Geometry templates have pieces that are
 * polygons of LayoutPoint vertices on a square grid whose far edge is 3060; the cell helpers
 * create those vertices and buildTemplate wraps them. Each addGroup method returns startItem plus
 * the number of templates it appended, so one call's result can serve as the next call's
 * startItem. Folder templates take the Context given to the constructor.
 */
package org.cyvirix.libcommoncollage.widget.template;

import android.content.Context;
import android.graphics.Point;

import org.win.lib.collagelib.resource.TemplateRes;
import org.win.lib.collagelib.resource.layout.LayoutPiece;
import org.win.lib.collagelib.resource.layout.LayoutPoint;
import org.win.lib.resource.BaseResource;
import org.win.lib.resource.SquareResource;
import org.win.lib.source.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置模板构建器
 *
 */
public class TemplateBuilder {
	/**
	 * Kept from the constructor and handed to every folder template by createFolderTemplate; the
	 * geometry templates from buildTemplate never receive it.
	 */
	private Context context;
	public TemplateBuilder(Context context){
		this.context=context;
	}

	/**
	 * Wraps a list of in-code pieces as an asset-backed template. The one icon path serves as both
	 * icon and image file name. collageGap is written to the outer, inner and default gap alike,
	 * so spacing at the border and between pieces starts out equal. Unlike createFolderTemplate,
	 * it sets fitType and pieces but no root path, config file, source type or context.
	 */
	protected TemplateRes buildTemplate(String name,SquareResource.FitType type,String icon,List<LayoutPiece> pieces,int groupID,int itemID,int collageGap){
		TemplateRes t=new TemplateRes();
		t.setName(name);
		t.setIconFileName(icon);
		t.setIconType(BaseResource.LocationType.ASSERT);
		t.setOuterGap(collageGap);
		t.setInnerGap(collageGap);
		t.setPieces(pieces);
		t.setGroupId(groupID);
		t.setDefaultGap(collageGap);
		t.setImageFileName(icon);
		t.setImageType(BaseResource.LocationType.ASSERT);
		t.setFitType(type);

		return t;
	}
	
	/**
	 * Rounds by adding 0.5 and truncating, which gives back the same value for every non-negative
	 * int: 870 becomes 870.5 and truncates to 870. For a negative input truncation goes toward
	 * zero, so -3 gives -2.5 and then -2. The point gets no orientation data; it is used for
	 * square corners such as (0,0) and (3060,3060) and for every vertex of g5_22 and g5_24.
	 */
	protected LayoutPoint createCell(int l,int t){
		LayoutPoint c=new LayoutPoint();
		c.setPoint(new Point((int)(l*1.0f+0.5f),(int)(t*1.0f+0.5f)));
		return c;
	}
	
	// maps coordinates given on a 1024 grid onto the 3060 template grid
	protected LayoutPoint createScaledCell(int l,int t){
		LayoutPoint c=new LayoutPoint();
		// The factor is GRID_SIZE/1024, so 1024 lands exactly on GRID_SIZE. With GRID_SIZE at 3060
		// the factor is 2.98828125: 512 gives 1530.0 and stays 1530, 150 gives 448.24 and rounds
		// to 448, and 874 gives 2611.76 and rounds to 2612.
		float scale=TemplateRes.GRID_SIZE/1024.0f;
		c.setPoint(new Point((int)(l*scale+0.5f),(int)(t*scale+0.5f)));
		return c;
	}
	
	/**
	 * Stores l and t unrounded and tags the vertex with an orientation and orientationIndex pair.
	 * Where pieces share a vertex, every piece repeats it with the same pair; for example (3060,
	 * 870, 0, 1) appears in both the first and fourth piece of g5_19, so editing one copy means
	 * editing all. In the group-5 templates, orientation numbers the near-vertical divider a
	 * vertex lies on and orientationIndex the near-horizontal one, with 0 for the square's border.
	 */
	protected LayoutPoint createCellWithType(int l,int t,int orientation,int orientationIndex){
		LayoutPoint c=new LayoutPoint();
		c.setPoint(new Point(l,t));
		c.setOrientation(orientation);
		c.setOrientationIndex(orientationIndex);
		return c;
	}
	
	// returns the next free item id
	public int addGroup5Templates(List<TemplateRes> templates,Context context,int gridSize,int collageGap,int typeID,int startItem){
		// item advances once per appended template, partly in batches: +2 here, +1 after each of
		// g5_19 to g5_23, then +10 and a final +5. These sum to 22, the number of templates this
		// method appends, so the result is startItem + 22.
		int item=startItem;
		// Template names and asset folder numbers are unrelated: g5_16 reads template/5/8/ and
		// g5_17 reads template/5/15/. The list keeps call order, not name order.
		templates.add(createFolderTemplate("g5_16","template/5/8/", 5, 1, "5",collageGap,typeID));
		templates.add(createFolderTemplate("g5_17","template/5/15/", 5, 1, "5",collageGap,typeID));
		item+=2;

		// g5_19 has a top band whose lower edge slopes from y=1169 at the left to 870 at the
		// right. Below it are three cells split at x=986 and x=1998, then a bottom band whose
		// upper edge slopes from 1932 to 2230. Vertices are listed in order around each polygon.
		List<LayoutPiece> pieces3=new ArrayList<LayoutPiece>();
		
		List<LayoutPoint> cells1_3=new ArrayList<LayoutPoint>();
		cells1_3.add(createCell(0,0));
		cells1_3.add(createCellWithType(3060, 0, 0, 0));
		cells1_3.add(createCellWithType(3060, 870, 0, 1));
		cells1_3.add(createCellWithType(0, 1169, 0, 1));
		// Every piece receives the same constant 10, the caller's collageGap and gridSize; only
		// the vertex list differs between pieces.
		pieces3.add(new LayoutPiece(cells1_3,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_3=new ArrayList<LayoutPoint>();
		cells2_3.add(createCellWithType(0, 1169, 0, 1));
		// This corner lies on the top band's sloping edge: the line from (0,1169) to (3060,870)
		// gives 1169 - 299*986/3060 ≈ 1073 at x=986, so the middle cells follow that edge.
		cells2_3.add(createCellWithType(986, 1073, 0, 1));
		cells2_3.add(createCellWithType(986, 2028, 0, 2));
		// Likewise the bottom edge from (0,1932) to (3060,2230) gives 1932 + 298*986/3060 ≈ 2028
		// at x=986, matching the next vertex.
		cells2_3.add(createCellWithType(0, 1932, 0, 2));
		pieces3.add(new LayoutPiece(cells2_3,10,collageGap,gridSize));
		
		List<LayoutPoint> cells3_3=new ArrayList<LayoutPoint>();
		cells3_3.add(createCellWithType(986, 1073, 0, 1));
		cells3_3.add(createCellWithType(1998, 975, 0, 1));
		cells3_3.add(createCellWithType(1998, 2126, 0, 2));
		cells3_3.add(createCellWithType(986, 2028, 0, 2));
		pieces3.add(new LayoutPiece(cells3_3,10,collageGap,gridSize));
		
		List<LayoutPoint> cells4_3=new ArrayList<LayoutPoint>();
		cells4_3.add(createCellWithType(1998, 975, 0, 1));
		cells4_3.add(createCellWithType(3060, 870, 0, 1));
		cells4_3.add(createCellWithType(3060, 2230, 0, 2));
		cells4_3.add(createCellWithType(1998, 2126, 0, 2));
		pieces3.add(new LayoutPiece(cells4_3,10,collageGap,gridSize));
		
		List<LayoutPoint> cells5_3=new ArrayList<LayoutPoint>();
		cells5_3.add(createCellWithType(0, 1932, 0, 2));
		cells5_3.add(createCellWithType(3060, 2230, 0, 2));
		cells5_3.add(createCell(3060,3060));
		cells5_3.add(createCellWithType(0, 3060, 0, 0));
		pieces3.add(new LayoutPiece(cells5_3,10,collageGap,gridSize));
		
		templates.add(buildTemplate("g5_19", SquareResource.FitType.TITLE, "template/g5_19.png", pieces3,typeID,item,collageGap));
		item++;

		
		// g5_20 repeats g5_19's five-piece arrangement with the slopes reversed. The top band's
		// lower edge runs from y=829 at the left to 1126 at the right, the middle cells split at
		// x=1058 and x=2070, and the bottom band's upper edge falls from 2188 to 1889.
		List<LayoutPiece> pieces4=new ArrayList<LayoutPiece>();
		
		List<LayoutPoint> cells1_4=new ArrayList<LayoutPoint>();
		cells1_4.add(createCell(0,0));
		cells1_4.add(createCellWithType(3060, 0, 0, 0));
		cells1_4.add(createCellWithType(3060, 1126, 0, 1));
		cells1_4.add(createCellWithType(0, 829, 0, 1));
		pieces4.add(new LayoutPiece(cells1_4,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_4=new ArrayList<LayoutPoint>();
		cells2_4.add(createCellWithType(0, 829, 0, 1));
		cells2_4.add(createCellWithType(1058, 933, 0, 1));
		cells2_4.add(createCellWithType(1058, 2084, 0, 2));
		cells2_4.add(createCellWithType(0, 2188, 0, 2));
		pieces4.add(new LayoutPiece(cells2_4,10,collageGap,gridSize));
		
		List<LayoutPoint> cells3_4=new ArrayList<LayoutPoint>();
		cells3_4.add(createCellWithType(1058, 933, 0, 1));
		cells3_4.add(createCellWithType(2070, 1031, 0, 1));
		cells3_4.add(createCellWithType(2070, 1986, 0, 2));
		cells3_4.add(createCellWithType(1058, 2084, 0, 2));
		pieces4.add(new LayoutPiece(cells3_4,10,collageGap,gridSize));
		
		List<LayoutPoint> cells4_4=new ArrayList<LayoutPoint>();
		cells4_4.add(createCellWithType(2070, 1031, 0, 1));
		cells4_4.add(createCellWithType(3060, 1126, 0, 1));
		cells4_4.add(createCellWithType(3060, 1889, 0, 2));
		cells4_4.add(createCellWithType(2070, 1986, 0, 2));
		pieces4.add(new LayoutPiece(cells4_4,10,collageGap,gridSize));
		
		List<LayoutPoint> cells5_4=new ArrayList<LayoutPoint>();
		cells5_4.add(createCellWithType(0, 2188, 0, 2));
		cells5_4.add(createCellWithType(3060, 1889, 0, 2));
		cells5_4.add(createCell(3060,3060));
		cells5_4.add(createCellWithType(0, 3060, 0, 0));
		pieces4.add(new LayoutPiece(cells5_4,10,collageGap,gridSize));
		
		templates.add(buildTemplate("g5_20", SquareResource.FitType.TITLE, "template/g5_20.png", pieces4,typeID,item,collageGap));
		item++;
		
		// g5_21 splits the square horizontally at y=1551, with three cells above divided by two
		// slanting lines and two cells below divided by one. Vertices on the first upper divider
		// carry orientation 1, on the second 2 and on the lower divider 3. orientationIndex is 0
		// on the square's top or bottom edge and 1 on the y=1551 split.
		List<LayoutPiece> pieces5=new ArrayList<LayoutPiece>();
		
		List<LayoutPoint> cells1_5=new ArrayList<LayoutPoint>();
		cells1_5.add(createCell(0,0));
		cells1_5.add(createCellWithType(869, 0, 1, 0));
		cells1_5.add(createCellWithType(1060, 1551, 1, 1));
		cells1_5.add(createCellWithType(0, 1551, 0, 1));
		pieces5.add(new LayoutPiece(cells1_5,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_5=new ArrayList<LayoutPoint>();
		cells2_5.add(createCellWithType(869, 0, 1, 0));
		cells2_5.add(createCellWithType(2184, 0, 2, 0));
		cells2_5.add(createCellWithType(1992, 1551, 2, 1));
		cells2_5.add(createCellWithType(1060, 1551, 1, 1));
		pieces5.add(new LayoutPiece(cells2_5,10,collageGap,gridSize));
		
		List<LayoutPoint> cells3_5=new ArrayList<LayoutPoint>();
		cells3_5.add(createCellWithType(2184, 0, 2, 0));
		cells3_5.add(createCellWithType(3060, 0, 0, 0));
		cells3_5.add(createCellWithType(3060, 1551, 0, 1));
		cells3_5.add(createCellWithType(1992, 1551, 2, 1));
		pieces5.add(new LayoutPiece(cells3_5,10,collageGap,gridSize));
		
		List<LayoutPoint> cells4_5=new ArrayList<LayoutPoint>();
		cells4_5.add(createCellWithType(0, 1551, 0, 1));
		cells4_5.add(createCellWithType(1593, 1551, 3, 1));
		cells4_5.add(createCellWithType(1324, 3060, 3, 0));
		cells4_5.add(createCellWithType(0, 3060, 0, 0));
		pieces5.add(new LayoutPiece(cells4_5,10,collageGap,gridSize));
		
		List<LayoutPoint> cells5_5=new ArrayList<LayoutPoint>();
		cells5_5.add(createCellWithType(1593, 1551, 3, 1));
		cells5_5.add(createCellWithType(3060, 1551, 0, 1));
		cells5_5.add(createCell(3060,3060));
		cells5_5.add(createCellWithType(1324, 3060, 3, 0));
		pieces5.add(new LayoutPiece(cells5_5,10,collageGap,gridSize));
		
		templates.add(buildTemplate("g5_21", SquareResource.FitType.TITLE, "template/g5_21.png", pieces5,typeID,item,collageGap));
		item++;
		
		// g5_22 uses plain createCell throughout, so none of its vertices carries orientation
		// data. The centre piece is a diamond around (1530,1530) with corners about 835 from the
		// centre, and four quads fill the rest of the square.
		List<LayoutPiece> pieces6=new ArrayList<LayoutPiece>();
		
		List<LayoutPoint> cells1_6=new ArrayList<LayoutPoint>();
		cells1_6.add(createCell(0,0));
		// (2224,0), (1530,694) and (694,1530) all satisfy x+y=2224, so this piece's slanted edge
		// runs along the diamond's upper-left side and on to the top edge. The other three quads
		// repeat this around the diamond.
		cells1_6.add(createCell(2224, 0));
		cells1_6.add(createCell(694, 1530));
		cells1_6.add(createCell(0, 835));
		pieces6.add(new LayoutPiece(cells1_6,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_6=new ArrayList<LayoutPoint>();
		cells2_6.add(createCell(2224, 0));
		cells2_6.add(createCell(3060, 0));
		cells2_6.add(createCell(3060, 2224));
		cells2_6.add(createCell(1530, 694));
		pieces6.add(new LayoutPiece(cells2_6,10,collageGap,gridSize));
		
		List<LayoutPoint> cells3_6=new ArrayList<LayoutPoint>();
		cells3_6.add(createCell(1530, 694));
		cells3_6.add(createCell(2365, 1530));
		cells3_6.add(createCell(1530, 2365));
		cells3_6.add(createCell(694, 1530));
		pieces6.add(new LayoutPiece(cells3_6,10,collageGap,gridSize));
		
		List<LayoutPoint> cells4_6=new ArrayList<LayoutPoint>();
		cells4_6.add(createCell(2365, 1530));
		cells4_6.add(createCell(3060, 2224));
		cells4_6.add(createCell(3060, 3060));
		cells4_6.add(createCell(834, 3060));
		pieces6.add(new LayoutPiece(cells4_6,10,collageGap,gridSize));
		
		List<LayoutPoint> cells5_6=new ArrayList<LayoutPoint>();
		cells5_6.add(createCell(0, 835));
		cells5_6.add(createCell(1530, 2365));
		cells5_6.add(createCell(834, 3060));
		cells5_6.add(createCell(0, 3060));
		pieces6.add(new LayoutPiece(cells5_6,10,collageGap,gridSize));
		
		templates.add(buildTemplate("g5_22", SquareResource.FitType.TITLE, "template/g5_22.png", pieces6,typeID,item,collageGap));
		item++;
		
		// g5_23 is a pinwheel: four side pieces each take one corner using the cut lines at 965
		// and 2094, and a square from (965,965) to (2094,2094) fills the middle. Cut-line vertices
		// carry orientation 1 for x=965 and 2 for x=2094, and index 2 for y=965 and 1 for y=2094.
		List<LayoutPiece> pieces7=new ArrayList<LayoutPiece>();
		
		List<LayoutPoint> cells1_7=new ArrayList<LayoutPoint>();
		cells1_7.add(createCell(0,0));
		cells1_7.add(createCellWithType(965, 0, 1, 0));
		cells1_7.add(createCellWithType(965, 2094, 1, 1));
		cells1_7.add(createCellWithType(0, 2094, 0, 1));
		pieces7.add(new LayoutPiece(cells1_7,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_7=new ArrayList<LayoutPoint>();
		cells2_7.add(createCellWithType(965, 0, 1, 0));
		cells2_7.add(createCell(3060, 0));
		cells2_7.add(createCellWithType(3060, 965, 0, 2));
		cells2_7.add(createCellWithType(965, 965, 1, 2));
		pieces7.add(new LayoutPiece(cells2_7,10,collageGap,gridSize));
		
		List<LayoutPoint> cells3_7=new ArrayList<LayoutPoint>();
		cells3_7.add(createCellWithType(965, 965, 1, 2));
		cells3_7.add(createCellWithType(2094, 965, 2, 2));
		cells3_7.add(createCellWithType(2094, 2094, 2, 1));
		cells3_7.add(createCellWithType(965, 2094, 1, 1));
		pieces7.add(new LayoutPiece(cells3_7,10,collageGap,gridSize));
		
		List<LayoutPoint> cells4_7=new ArrayList<LayoutPoint>();
		cells4_7.add(createCellWithType(2094, 965, 2, 2));
		cells4_7.add(createCellWithType(3060, 965, 0, 2));
		cells4_7.add(createCell(3060, 3060));
		cells4_7.add(createCellWithType(2094, 3060, 2, 0));
		pieces7.add(new LayoutPiece(cells4_7,10,collageGap,gridSize));
		
		List<LayoutPoint> cells5_7=new ArrayList<LayoutPoint>();
		cells5_7.add(createCellWithType(0, 2094, 0, 1));
		cells5_7.add(createCellWithType(2094, 2094, 2, 1));
		cells5_7.add(createCellWithType(2094, 3060, 2, 0));
		cells5_7.add(createCell(0, 3060));
		pieces7.add(new LayoutPiece(cells5_7,10,collageGap,gridSize));
		
		templates.add(buildTemplate("g5_23", SquareResource.FitType.TITLE, "template/g5_23.png", pieces7,typeID,item,collageGap));
		item++;
		
		// g5_24 mixes three- and four-point pieces. Four right triangles with 1530-long legs fill
		// the corners, and a diamond through the four edge midpoints fills the centre, so
		// LayoutPiece receives polygons with different vertex counts.
		List<LayoutPiece> pieces8=new ArrayList<LayoutPiece>();
		
		List<LayoutPoint> cells1_8=new ArrayList<LayoutPoint>();
		cells1_8.add(createCell(0,0));
		cells1_8.add(createCell(1530, 0));
		cells1_8.add(createCell(0, 1530));
		pieces8.add(new LayoutPiece(cells1_8,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_8=new ArrayList<LayoutPoint>();
		cells2_8.add(createCell(1530, 0));
		cells2_8.add(createCell(3060, 0));
		cells2_8.add(createCell(3060, 1530));
		pieces8.add(new LayoutPiece(cells2_8,10,collageGap,gridSize));
		
		List<LayoutPoint> cells3_8=new ArrayList<LayoutPoint>();
		cells3_8.add(createCell(1530, 0));
		cells3_8.add(createCell(3060, 1530));
		cells3_8.add(createCell(1530, 3060));
		cells3_8.add(createCell(0, 1530));
		pieces8.add(new LayoutPiece(cells3_8,10,collageGap,gridSize));
		
		List<LayoutPoint> cells4_8=new ArrayList<LayoutPoint>();
		cells4_8.add(createCell(3060, 1530));
		cells4_8.add(createCell(3060, 3060));
		cells4_8.add(createCell(1530, 3060));
		pieces8.add(new LayoutPiece(cells4_8,10,collageGap,gridSize));
		
		List<LayoutPoint> cells5_8=new ArrayList<LayoutPoint>();
		cells5_8.add(createCell(0, 1530));
		cells5_8.add(createCell(1530, 3060));
		cells5_8.add(createCell(0, 3060));
		pieces8.add(new LayoutPiece(cells5_8,10,collageGap,gridSize));
		
		// No increment follows g5_24; its slot is counted in the +10 below, together with the nine
		// folder templates that come after it.
		templates.add(buildTemplate("g5_24", SquareResource.FitType.TITLE, "template/g5_24.png", pieces8,typeID,item,collageGap));
		
		templates.add(createFolderTemplate("g5_25","template/5/14/", 5, 1, "5",collageGap,typeID));
		
		templates.add(createFolderTemplate("g5_1","template/5/1/", 5, 1, "5",collageGap,typeID));
		templates.add(createFolderTemplate("g5_2","template/5/2/", 5, 1, "5",collageGap,typeID));


		templates.add(createFolderTemplate("g5_3","template/5/11/", 5, 1, "5",collageGap,typeID));

		templates.add(createFolderTemplate("g5_5","template/5/9/", 5, 1, "5",collageGap,typeID));
		templates.add(createFolderTemplate("g5_6","template/5/10/", 5, 1, "5",collageGap,typeID));
		templates.add(createFolderTemplate("g5_7","template/5/12/", 5, 1, "5",collageGap,typeID));
		templates.add(createFolderTemplate("g5_10","template/5/7/", 5, 1, "5",collageGap,typeID));
		templates.add(createFolderTemplate("g5_15","template/5/13/", 5, 1, "5",collageGap,typeID));
		// Ten is g5_24 plus the nine folder templates from g5_25 to g5_15.
		item+=10;

		
		// g5_18 has three bands split at y=1020 and y=2040, a third of 3060 each. The top band is
		// cut by a slant from (1970,0) to (1689,1020), the bottom band by one from (1346,2040) to
		// (1053,3060), and the middle band stays whole.
		List<LayoutPiece> pieces14=new ArrayList<LayoutPiece>();
		
		List<LayoutPoint> cells1_14=new ArrayList<LayoutPoint>();
		cells1_14.add(createCell(0,0));
		cells1_14.add(createCellWithType(1970, 0, 1, 0));
		cells1_14.add(createCellWithType(1689, 1020, 1, 1));
		cells1_14.add(createCellWithType(0, 1020, 0, 1));
		pieces14.add(new LayoutPiece(cells1_14,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_14=new ArrayList<LayoutPoint>();
		cells2_14.add(createCellWithType(1970, 0, 1, 0));
		cells2_14.add(createCell(3060, 0));
		cells2_14.add(createCellWithType(3060, 1020, 0, 1));
		cells2_14.add(createCellWithType(1689, 1020, 1, 1));
		pieces14.add(new LayoutPiece(cells2_14,10,collageGap,gridSize));
		
		List<LayoutPoint> cells3_14=new ArrayList<LayoutPoint>();
		cells3_14.add(createCellWithType(0, 1020, 0, 1));
		cells3_14.add(createCellWithType(3060, 1020, 0, 1));
		cells3_14.add(createCellWithType(3060, 2040, 0, 2));
		cells3_14.add(createCellWithType(0, 2040, 0, 2));
		pieces14.add(new LayoutPiece(cells3_14,10,collageGap,gridSize));
		
		List<LayoutPoint> cells4_14=new ArrayList<LayoutPoint>();
		cells4_14.add(createCellWithType(0, 2040, 0, 2));
		cells4_14.add(createCellWithType(1346, 2040, 2, 2));
		cells4_14.add(createCellWithType(1053, 3060, 2, 0));
		cells4_14.add(createCell(0, 3060));
		pieces14.add(new LayoutPiece(cells4_14,10,collageGap,gridSize));
		
		List<LayoutPoint> cells5_14=new ArrayList<LayoutPoint>();
		cells5_14.add(createCellWithType(1346, 2040, 2, 2));
		cells5_14.add(createCellWithType(3060, 2040, 0, 2));
		cells5_14.add(createCell(3060, 3060));
		cells5_14.add(createCellWithType(1053, 3060, 2, 0));
		pieces14.add(new LayoutPiece(cells5_14,10,collageGap,gridSize));
		
		templates.add(buildTemplate("g5_18", SquareResource.FitType.TITLE, "template/g5_18.png", pieces14,typeID,item,collageGap));
		
		templates.add(createFolderTemplate("g5_n_0","template/5/3/", 5, 1, "5",collageGap,typeID));
		templates.add(createFolderTemplate("g5_n_3","template/5/4/", 5, 1, "5",collageGap,typeID));
		templates.add(createFolderTemplate("g5_n_1","template/5/5/", 5, 1, "5",collageGap,typeID));
		templates.add(createFolderTemplate("g5_n_2","template/5/6/", 5, 1, "5",collageGap,typeID));
		
		// Five is g5_18 plus the four g5_n folder templates, giving 22 templates in all and a
		// result of startItem + 22.
		return item+5;
	}
	
	/**
	 * Appends 13 templates and returns startItem + 13; the steps +2 after g6_1, +1 after g6_n_1,
	 * none after g6_n_2 and +10 at the end sum to 13. When adding or removing a template, keep
	 * that total equal to the number of add calls.
	 */
	public int addGroup6Templates(List<TemplateRes> templates,Context context,int gridSize,int collageGap,int groupid,int startItem){
		int item=startItem;

		templates.add(createFolderTemplate("g6_1","template/6/1/", 6, 1, "2",collageGap,groupid));
		item+=2;
		

		// g6_n_1 is written on a 1024 grid and scaled. Four corner pentagons surround a diamond
		// with corners (512,150), (874,512), (512,874) and (150,512), and the diamond is split
		// into left and right triangles along x=512.
		List<LayoutPiece> pieces1=new ArrayList<LayoutPiece>();
		
		List<LayoutPoint> cells1_1=new ArrayList<LayoutPoint>();
		cells1_1.add(createScaledCell(0,0));
		cells1_1.add(createScaledCell(512, 0));
		cells1_1.add(createScaledCell(512, 150));
		cells1_1.add(createScaledCell(150, 512));
		cells1_1.add(createScaledCell(0, 512));
		pieces1.add(new LayoutPiece(cells1_1,10,collageGap,gridSize));
		
		List<LayoutPoint> cells1_2=new ArrayList<LayoutPoint>();
		cells1_2.add(createScaledCell(512, 0));
		cells1_2.add(createScaledCell(1024, 0));
		cells1_2.add(createScaledCell(1024, 512));
		cells1_2.add(createScaledCell(874, 512));
		cells1_2.add(createScaledCell(512, 150));
		pieces1.add(new LayoutPiece(cells1_2,10,collageGap,gridSize));
		
		
		List<LayoutPoint> cells1_3=new ArrayList<LayoutPoint>();
		cells1_3.add(createScaledCell(0, 512));
		cells1_3.add(createScaledCell(150, 512));
		cells1_3.add(createScaledCell(512, 874));
		cells1_3.add(createScaledCell(512, 1024));
		cells1_3.add(createScaledCell(0, 1024));
		pieces1.add(new LayoutPiece(cells1_3,10,collageGap,gridSize));
		
		List<LayoutPoint> cells1_4=new ArrayList<LayoutPoint>();
		cells1_4.add(createScaledCell(874, 512));
		cells1_4.add(createScaledCell(1024, 512));
		cells1_4.add(createScaledCell(1024, 1024));
		cells1_4.add(createScaledCell(512, 1024));
		cells1_4.add(createScaledCell(512, 874));
		pieces1.add(new LayoutPiece(cells1_4,10,collageGap,gridSize));
		
		List<LayoutPoint> cells1_5=new ArrayList<LayoutPoint>();
		cells1_5.add(createScaledCell(512, 150));
		cells1_5.add(createScaledCell(512, 874));
		cells1_5.add(createScaledCell(150, 512));
		pieces1.add(new LayoutPiece(cells1_5,10,collageGap,gridSize));
		
		List<LayoutPoint> cells1_6=new ArrayList<LayoutPoint>();
		cells1_6.add(createScaledCell(512, 150));
		cells1_6.add(createScaledCell(874, 512));
		cells1_6.add(createScaledCell(512, 874));
		pieces1.add(new LayoutPiece(cells1_6,10,collageGap,gridSize));
		

		templates.add(buildTemplate("g6_n_1", SquareResource.FitType.TITLE, "template/g6_n_1.png", pieces1,groupid,item,collageGap));
		item++;
		
		// g6_n_2 repeats g6_n_1's four corner pieces exactly; only the diamond differs, split
		// along y=512 into upper and lower triangles.
		List<LayoutPiece> pieces2=new ArrayList<LayoutPiece>();
		
		List<LayoutPoint> cells2_1=new ArrayList<LayoutPoint>();
		cells2_1.add(createScaledCell(0,0));
		cells2_1.add(createScaledCell(512, 0));
		cells2_1.add(createScaledCell(512, 150));
		cells2_1.add(createScaledCell(150, 512));
		cells2_1.add(createScaledCell(0, 512));
		pieces2.add(new LayoutPiece(cells2_1,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_2=new ArrayList<LayoutPoint>();
		cells2_2.add(createScaledCell(512, 0));
		cells2_2.add(createScaledCell(1024, 0));
		cells2_2.add(createScaledCell(1024, 512));
		cells2_2.add(createScaledCell(874, 512));
		cells2_2.add(createScaledCell(512, 150));
		pieces2.add(new LayoutPiece(cells2_2,10,collageGap,gridSize));
		
		
		List<LayoutPoint> cells2_3=new ArrayList<LayoutPoint>();
		cells2_3.add(createScaledCell(0, 512));
		cells2_3.add(createScaledCell(150, 512));
		cells2_3.add(createScaledCell(512, 874));
		cells2_3.add(createScaledCell(512, 1024));
		cells2_3.add(createScaledCell(0, 1024));
		pieces2.add(new LayoutPiece(cells2_3,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_4=new ArrayList<LayoutPoint>();
		cells2_4.add(createScaledCell(874, 512));
		cells2_4.add(createScaledCell(1024, 512));
		cells2_4.add(createScaledCell(1024, 1024));
		cells2_4.add(createScaledCell(512, 1024));
		cells2_4.add(createScaledCell(512, 874));
		pieces2.add(new LayoutPiece(cells2_4,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_5=new ArrayList<LayoutPoint>();
		cells2_5.add(createScaledCell(512, 150));
		cells2_5.add(createScaledCell(874, 512));
		cells2_5.add(createScaledCell(150, 512));
		pieces2.add(new LayoutPiece(cells2_5,10,collageGap,gridSize));
		
		List<LayoutPoint> cells2_6=new ArrayList<LayoutPoint>();
		cells2_6.add(createScaledCell(150, 512));
		cells2_6.add(createScaledCell(874, 512));
		cells2_6.add(createScaledCell(512, 874));
		pieces2.add(new LayoutPiece(cells2_6,10,collageGap,gridSize));
		

		
		templates.add(buildTemplate("g6_n_2", SquareResource.FitType.TITLE, "template/g6_n_2.png", pieces2,groupid,item,collageGap));

		
		// These ten folder templates, g6_4 to g6_13, account for the +10 in the return value.
		templates.add(createFolderTemplate("g6_4","template/6/4/", 6, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g6_5","template/6/5/", 6, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g6_6","template/6/6/", 6, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g6_7","template/6/7/", 6, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g6_8","template/6/8/", 6, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g6_9","template/6/9/", 6, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g6_10","template/6/10/", 6, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g6_11","template/6/11/", 6, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g6_12","template/6/12/", 6, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g6_13","template/6/13/", 6, 1, "2",collageGap,groupid));
		

		return item+10;
	}

	/**
	 * Only folder templates are built here, each with collage number 7. The eleven calls match the
	 * +11 returned, so that number must change whenever a call is added or removed.
	 */
	public int addGroup7Templates(List<TemplateRes> templates,Context context,int gridSize,int collageGap,int groupid,int startItem){
		templates.add(createFolderTemplate("g7_1","template/7/1/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_2","template/7/2/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_3","template/7/3/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_4","template/7/4/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_5","template/7/5/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_6","template/7/6/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_7","template/7/7/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_8","template/7/8/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_9","template/7/9/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_10","template/7/10/", 7, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g7_11","template/7/11/", 7, 1, "2",collageGap,groupid));

		return startItem+11;
	}

	/**
	 * Ten folder templates for 8 images, matched by startItem + 10 in the return.
	 */
	public int addGroup8Templates(List<TemplateRes> templates,Context context,int gridSize,int collageGap,int groupid,int startItem){
		templates.add(createFolderTemplate("g8_1","template/8/1/", 8, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g8_2","template/8/2/", 8, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g8_3","template/8/3/", 8, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g8_4","template/8/4/", 8, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g8_5","template/8/5/", 8, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g8_6","template/8/6/", 8, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g8_7","template/8/7/", 8, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g8_8","template/8/8/", 8, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g8_9","template/8/9/", 8, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g8_10","template/8/10/", 8, 1, "2",collageGap,groupid));

		return startItem+10;
	}

	/**
	 * Eleven folder templates for 9 images; startItem + 11 matches the eleven calls.
	 */
	public int addGroup9Templates(List<TemplateRes> templates,Context context,int gridSize,int collageGap,int groupid,int startItem){
		templates.add(createFolderTemplate("g9_1","template/9/1/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_2","template/9/2/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_3","template/9/3/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_4","template/9/4/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_5","template/9/5/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_6","template/9/6/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_7","template/9/7/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_8","template/9/8/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_9","template/9/9/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_10","template/9/10/", 9, 1, "2",collageGap,groupid));
		templates.add(createFolderTemplate("g9_11","template/9/11/", 9, 1, "2",collageGap,groupid));

		return startItem+11;
	}


	// template described by icon.png and TemplateInfo.xml inside an asset folder
	TemplateRes createFolderTemplate(String name,String resourcePath,int collageNum,int idx,String category,int collageGap,int typeID){
		TemplateRes tmpl = new TemplateRes();
		// Each folder template receives the builder's context. Geometry templates from
		// buildTemplate get none, so only these depend on the constructor argument.
		tmpl.setContext(context);
		tmpl.setName(name);
		tmpl.setRootPath(resourcePath);
		tmpl.setIconType(BaseResource.LocationType.ASSERT);
		tmpl.setCollageNum(collageNum);
		// Both paths are built by plain concatenation, so resourcePath must end with a slash:
		// "template/5/8/" yields "template/5/8/icon.png" and "template/5/8/TemplateInfo.xml".
		tmpl.setIconFileName(resourcePath+"icon.png");
		tmpl.setConfigFileName(resourcePath+"TemplateInfo.xml");
		// The icon and the source are both marked as assets, matching the asset-relative paths
		// above.
		tmpl.setSourceType(SourceType.ASSERT);
		tmpl.setOuterGap(collageGap);
		tmpl.setInnerGap(collageGap);
		// typeID becomes the group id, and collageGap fills the outer, inner and default gap as in
		// buildTemplate.
		tmpl.setGroupId(typeID);
		tmpl.setDefaultGap(collageGap);
		return tmpl;
	}
	
}
