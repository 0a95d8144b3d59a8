/* Stand-in for the platform's constellation chart component (a renderer) (not served by any registry). */
package com.ralnoro.graphics.silk;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * A constellation (network) chart: nodes from data source 0 and links from data source 1,
 * whose columns take roles (ID, Label for nodes; ID, From, To, Color, Width for links). This
 * plain stand-in places the nodes on a circle and draws the links as lines, their width
 * following the Width column and their colour the Color column.
 */
public class ConstComponent {

	private final Map<Integer, TableModel> dataSources = new HashMap<Integer, TableModel>();
	private final Map<Integer, Map<String, String>> roles = new HashMap<Integer, Map<String, String>>();
	private boolean directionArrow;
	private String nodeShape = "Circle";
	private Color nodeColor = Color.white;
	private Color backColor = Color.white;
	private Dimension size = new Dimension(0, 0);

	public void showDirectionArrow(boolean show) {
		this.directionArrow = show;
	}

	/** The kind of data set (this stand-in draws every kind alike). */
	public void setDatasetType(String datasetType) {
	}

	public void setDataSource(int index, TableModel model) {
		dataSources.put(index, model);
	}

	/** Gives a column of a data source a role. */
	public void setRole(int index, String column, String role) {
		Map<String, String> r = roles.get(index);
		if (r == null) {
			r = new HashMap<String, String>();
			roles.put(index, r);
		}
		r.put(role, column);
	}

	public void setNodeShape(String nodeShape) {
		this.nodeShape = nodeShape;
	}

	public void setNodeColor(Color nodeColor) {
		this.nodeColor = nodeColor;
	}

	/** The background colour by name (e.g. "White"); an unknown name keeps white. */
	public void setBackColor(String name) {
		try {
			this.backColor = (Color) Color.class.getField(name.toLowerCase()).get(null);
		} catch (Exception e) {
			this.backColor = Color.white;
		}
	}

	public void addNotify() {
	}

	public void setSize(int width, int height) {
		this.size = new Dimension(width, height);
	}

	public Dimension getSize() {
		return new Dimension(size);
	}

	public void validate() {
	}

	public Image createImage(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	public void dispose() {
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(backColor);
		g.fillRect(0, 0, size.width, size.height);

		Map<String, String> labels = new LinkedHashMap<String, String>();
		TableModel nodes = dataSources.get(0);
		if (nodes != null) {
			int id = column(nodes, role(0, "ID"));
			int label = column(nodes, role(0, "Label"));
			for (int r = 0; r < nodes.getRowCount(); r++) {
				Object key = id < 0 ? null : nodes.getValueAt(r, id);
				if (key != null) {
					labels.put(key.toString(), label < 0 ? key.toString() : String.valueOf(nodes.getValueAt(r, label)));
				}
			}
		}
		TableModel links = dataSources.get(1);
		List<Object[]> edges = new ArrayList<Object[]>();
		double maxWidth = 0;
		if (links != null) {
			int from = column(links, role(1, "From"));
			int to = column(links, role(1, "To"));
			int color = column(links, role(1, "Color"));
			int width = column(links, role(1, "Width"));
			for (int r = 0; r < links.getRowCount(); r++) {
				Object f = from < 0 ? null : links.getValueAt(r, from);
				Object t = to < 0 ? null : links.getValueAt(r, to);
				if (f == null || t == null) {
					continue;
				}
				if (!labels.containsKey(f.toString())) labels.put(f.toString(), f.toString());
				if (!labels.containsKey(t.toString())) labels.put(t.toString(), t.toString());
				double w = width < 0 ? 1 : number(links.getValueAt(r, width));
				maxWidth = Math.max(maxWidth, w);
				edges.add(new Object[] { f.toString(), t.toString(), color < 0 ? null : links.getValueAt(r, color), w });
			}
		}

		Map<String, int[]> places = new HashMap<String, int[]>();
		int n = labels.size();
		int cx = size.width / 2, cy = size.height / 2;
		int radius = Math.max(10, Math.min(size.width, size.height) / 2 - 40);
		int i = 0;
		for (String key : labels.keySet()) {
			double a = 2 * Math.PI * i++ / Math.max(1, n);
			places.put(key, new int[] { cx + (int) (radius * Math.cos(a)), cy + (int) (radius * Math.sin(a)) });
		}
		for (Object[] e : edges) {
			int[] p = places.get(e[0]), q = places.get(e[1]);
			float w = maxWidth > 0 ? (float) (1 + 5 * ((Double) e[3]) / maxWidth) : 1f;
			g.setStroke(new BasicStroke(w));
			g.setColor(color(e[2]));
			g.drawLine(p[0], p[1], q[0], q[1]);
			if (directionArrow) {
				double a = Math.atan2(q[1] - p[1], q[0] - p[0]);
				int ax = q[0] - (int) (12 * Math.cos(a)), ay = q[1] - (int) (12 * Math.sin(a));
				g.drawLine(ax, ay, ax - (int) (8 * Math.cos(a - 0.4)), ay - (int) (8 * Math.sin(a - 0.4)));
				g.drawLine(ax, ay, ax - (int) (8 * Math.cos(a + 0.4)), ay - (int) (8 * Math.sin(a + 0.4)));
			}
		}
		g.setStroke(new BasicStroke(1f));
		for (Map.Entry<String, String> node : labels.entrySet()) {
			int[] p = places.get(node.getKey());
			g.setColor(nodeColor);
			if ("Circle".equalsIgnoreCase(nodeShape)) g.fillOval(p[0] - 8, p[1] - 8, 16, 16); else g.fillRect(p[0] - 8, p[1] - 8, 16, 16);
			g.setColor(Color.black);
			if ("Circle".equalsIgnoreCase(nodeShape)) g.drawOval(p[0] - 8, p[1] - 8, 16, 16); else g.drawRect(p[0] - 8, p[1] - 8, 16, 16);
			g.drawString(node.getValue(), p[0] + 10, p[1] - 10);
		}
	}

	private String role(int index, String role) {
		Map<String, String> r = roles.get(index);
		return r == null ? null : r.get(role);
	}

	private static int column(TableModel model, String name) {
		if (name == null) return -1;
		for (int c = 0; c < model.getColumnCount(); c++) {
			if (name.equalsIgnoreCase(model.getColumnName(c))) return c;
		}
		return -1;
	}

	private static double number(Object o) {
		if (o instanceof Number) return ((Number) o).doubleValue();
		try {
			return o == null ? 0 : Double.parseDouble(o.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Color color(Object o) {
		if (o instanceof Color) return (Color) o;
		if (o == null) return Color.gray;
		String s = o.toString().trim();
		try {
			if (s.startsWith("#")) return Color.decode(s);
			if (s.startsWith("0x") || s.startsWith("0X")) return Color.decode(s);
			return (Color) Color.class.getField(s.toLowerCase()).get(null);
		} catch (Exception e) {
			return Color.gray;
		}
	}
}
