/*
 * Models a molecule as a square adjacency matrix: diagonal cells hold GraphNode atoms and
 * off-diagonal cells hold GraphLink bonds, with each bond stored in both the (i,j) and (j,i)
 * cells. A new vertex takes the lowest free diagonal slot, and the matrix grows by ten when no
 * slot is free, so indices stay stable. Element data is read from the shared ElementTable through
 * each node's element index. addGraph and expandNode splice in another graph by mapping its vertex
 * indices to new ones and re-creating links through that map. Other members give the bounding box,
 * traversal flags and valence checks.
 */
package daltevex.chemtools.chconstr.in;

import java.awt.Point;
import java.util.Vector;

import daltevex.chemtools.chconstr.draw.MoleculeDrawer;
import daltevex.chemtools.chconstr.xml.TranslatorLchem2dV2S0;
import daltevex.chemtools.chconstr.xml.XMLException;

/**
 * Этот класс представляет собой модель связей в молекуле - граф.
 * <p/>
 * Собственно говоря, данный класс представляет собой интерфейс для манипуляции
 * графом. Вершины хранятся на диагонали матрицы, связи - вне диагонали. При
 * добавлении вершины в заполненный граф матрица расширяется. Однако эту
 * операцию можно избежать, если создать граф сразу запрашиваемого размера.
 * <p/>
 * Некоторые недоразумения с терминологией. На одной "линии" могут находиться по
 * нескольку связей (сублинков). Класс связи графа хранит для каждого сублинка
 * индексы подузлов обеих вершин и кратность, что позволяет работать с этими
 * сублинками как с независимыми сущностями, не нарушая граф.
 */
public class Graph {
	/**
	 * Count of occupied diagonal cells; getVerticesIndexes sizes its result by it, so it must
	 * match the matrix, and it is raised only in addVertice and lowered only in removeVertice.
	 */
	private int vertices;
	/**
	 * The cell's position decides its type, so the code casts the diagonal to GraphNode and
	 * off-diagonal cells to GraphLink without checking.
	 */
	private GraphElement matrix[][];
	/**
	 * Element lookup for every node; the copy constructor shares this reference, and addGraph
	 * demands the very same instance.
	 */
	public ElementTable m_table;

	/**
	 * When set, the copy constructor points each copied node at the node with the same index in
	 * this graph.
	 */
	private Graph sourceGraphReference = null;
	/**
	 * addGraph hands this reference to every vertex it adds from this graph, and expandNode sets
	 * it on an element's graph before splicing it in.
	 */
	private GraphNode sourceNodeReference = null;

	private boolean internalDebugModeOn = false;
	private boolean externalDebugModeOn = false;
	private boolean addHydrogensModeOn = false;
	/**
	 * Changes the sublink order that linkVertices writes into the mirror cell, and how expandNode
	 * maps old sublinks onto new atoms.
	 */
	private boolean sublinksCorrectionModeOn = false;

	/**
	 * Status codes returned by the link, unlink and remove methods; success is zero and failures
	 * are negative.
	 */
	public static final int SUCCESS = 0;
	public static final int NOSUCHVERTICE = -2;
	public static final int VERTICELINKED = -3;
	public static final int CANTLINKNODE = -5;

	public static final int VALENCE_EXCEED = -4;

	/**
	 * Starts with room for ten vertices; the eleventh addVertice triggers the first resize.
	 */
	public Graph() {
		init(10);
	}

	/**
	 * size is the starting row and column count; going beyond it triggers resize.
	 */
	public Graph(final int size) {
		init(size);
	}

	// Конструктор копирования.
	public Graph(final Graph graph) {
		// Keeps the same capacity so that every vertex index, and each link cell, lands at the
		// same position as in the source graph.
		init(graph.matrix.length);

		vertices = graph.vertices;
		m_table = graph.m_table;
		internalDebugModeOn = graph.internalDebugModeOn;
		externalDebugModeOn = graph.externalDebugModeOn;
		setAddHydrogensMode(graph.addHydrogensMode());
		setSublinksCorrectionMode(graph.sublinksCorrectionMode());

		// копируем матрицу.
		for (int i = 0; i < matrix.length; i++) {
			// Cells on the diagonal are rebuilt through the GraphNode constructor and all other
			// cells through the GraphLink constructor; the source and node references of this
			// graph are not carried over.
			for (int j = 0; j < matrix.length; j++) {
				if (graph.matrix[i][j] != null) {
					if (i == j) {
						matrix[i][j] = new GraphNode((GraphNode) graph.matrix[i][j]);
					} else {
						matrix[i][j] = new GraphLink((GraphLink) graph.matrix[i][j]);
					}
				}
			}
		}

		// Relies on the copy keeping indices, so node i here is matched with node i of the
		// original's source graph.
		final Graph gr = graph.getSourceGraphReference();
		if (gr != null) {
			for (int i = 0; i < matrix.length; i++) {
				final GraphNode nd = getNode(i);
				if (nd != null) {
					nd.setSourceNodeReference(gr.getNode(i));
				}
			}
		}

	}

	private void init(final int size) {
		vertices = 0;
        matrix = new GraphElement[size][size];
	}

	/**
	 * Grows both dimensions by ten, for example from 10 to 20, and copies each old row into the
	 * top-left corner, so all existing indices and links stay valid.
	 */
	private synchronized void resize() {
		final int nsize = matrix.length + 10;
		final GraphElement nmatrix[][] = new GraphElement[nsize][nsize];
		for (int i = 0; i < matrix.length; i++) {
			System.arraycopy(matrix[i], 0, nmatrix[i], 0, matrix[i].length);
		}

		matrix = nmatrix;
		System.gc();
	}

	/**
	 * Заменяет элемент для данной вершины, но сохраняет все связи.
	 */
	public void replaceElement(final int vert, final int elindex) {

	   final Element el = m_table.getElement(elindex);
	   // Only the diagonal cell is replaced; off-diagonal link cells are left alone, and the
	   // vertex count is unchanged, so vert should already be occupied.
	   matrix[vert][vert] = new GraphNode(elindex, el);

	}

	public int addVertice(final Element el) {

		// The element is registered in the table first, and the index the table returns is what
		// the node stores.
		final int elindex = m_table.addElement(el);
		return addVertice(elindex, el);

	}

	/**
	 * First-fit search, so the index of a removed vertex is reused by the next addition.
	 */
	public synchronized int addVertice(final int elementIndex, final Element el) {
		for (int i = 0; i < matrix.length; i++) {
			if (matrix[i][i] == null) {
				matrix[i][i] = new GraphNode(elementIndex, el);
				vertices++;
				return i;
			}
		}
		// After growing from length n, the first free slot found is index n, for example 10 when
		// growing from 10 to 20.
		resize();

		// После расширения свободная вершина обязательно найдётся.
		for (int i = 0; i < matrix.length; i++) {
			if (matrix[i][i] == null) {
				matrix[i][i] = new GraphNode(elementIndex, el);
				vertices++;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Добавляет узел в граф и возвращает его индекс. Элемент берётся из
	 * таблицы элементов по индексу.
	 */
	public int addVertice(final int elementIndex) {
		return addVertice(elementIndex, m_table.getElement(elementIndex));
	}

	/**
	 * Refuses while any link remains in the vertex's row; callers must unlink first, as expandNode
	 * does with unlinkFromAll.
	 */
	public synchronized int removeVertice(final int index) {
		for (int i = 0; i < matrix.length; i++) {
			if ((matrix[index][i] != null) && (i != index)) {
				return VERTICELINKED;
			}
		}
		matrix[index][index] = null;
		vertices--;
		return SUCCESS;
	}

	/**
	 * Drops all nodes and links and returns to a capacity of ten; the element table, the mode
	 * flags and the source references are kept.
	 */
	public synchronized void clearGraph() {
		for (int i = 0; i < matrix.length; i++) {
			matrix[i] = null;
		}
		matrix = null;
		System.gc();
		init(10);
	}

	/**
	 * Добавляет другой граф к данному. Граф должен использовать тот же
	 * ElementTable, что и данный. Возвращает массив, отображающий вершины
	 * добавленного графа в результирующий: i-й элемент - вершина
	 * результирующего графа для i-й вершины добавляемого.
	 */
	public synchronized int[] addGraph(final Graph graph, final int x, final int y) {
		// Compares references, not contents, because element indices are copied unchanged and only
		// mean the same thing in the same table.
		if (m_table != graph.m_table) {
			throw new IllegalArgumentException("Cannot add graph with another element table");
		}

		// vert and addvert are parallel: addvert[i] is this graph's new index for the added
		// graph's vertex vert[i].
		final int[] vert = graph.getVerticesIndexes();
		final int[] addvert = new int[vert.length];

		for (int i = 0; i < vert.length; i++) {
			addvert[i] = addVertice(graph.getElementIndex(vert[i]));
		}

		// Every added node gets the added graph's source node, and each node that uses an angle
		// keeps it.
		final GraphNode nd = graph.getSourceNodeReference();

		if (nd != null) {
			for (int i = 0; i < vert.length; i++) {
				final GraphNode redNode = getNode(addvert[i]);
				final GraphNode addedNode = graph.getNode(vert[i]);
				if (addedNode.shouldUseAngle()) {
					redNode.setAngle(addedNode.getAngle(), -1);
				}
				redNode.setSourceNodeReference(nd);
			}
		}

		// Each unordered pair is met twice, as (i,j) and as (j,i); both visits write fresh copies
		// into the same two cells, so both directions always exist.
		for (int i = 0; i < vert.length; i++) {
			for (int j = 0; j < vert.length; j++) {
				if ((graph.matrix[vert[i]][vert[j]] != null) && (i != j)) {
					matrix[addvert[i]][addvert[j]] = new GraphLink((GraphLink) graph.matrix[vert[i]][vert[j]]);
					matrix[addvert[j]][addvert[i]] = new GraphLink((GraphLink) graph.matrix[vert[j]][vert[i]]);
				}
			}
		}

		// Здесь x,y - положение минимальных координат добавляемого графа
		// в результирующем.

		final int refx = x - graph.getMinX();
		final int refy = y - graph.getMinY();

		// refx and refy move the added graph so that its minimum corner lands on (x,y): with minX
		// 5 and x 100, a node at x 5 goes to 100 and a node at x 12 to 107.
		for (int i = 0; i < addvert.length; i++) {
			final Point p = graph.getVerticeCoord(vert[i]);
			setVerticeCoord(addvert[i], p.x + refx, p.y + refy);
		}

		return addvert;
	}

	/**
	 * Заменяет в графе данную вершину на соответствующую структуру.
	 */
	public synchronized void expandNode(final int vertice) {
		// Во-первых, считываем элемент.
		if (matrix[vertice][vertice] == null) {
			return;
		}

		// Vertices whose element has no graph of its own are left unchanged.
		final Element el = m_table.getElement(matrix[vertice][vertice].elementIndex);
		// Проверка на существование графа элемента
		final Graph elGraph = el.getElementGraph();
		if (elGraph == null) {
			return;
		}

		// The old node is kept so its subnodes and angle can still be read after the vertex is
		// removed below.
		final GraphNode node = getNode(vertice);
		final GraphNode srcnd = node.getSourceNodeReference();
		if (srcnd != null) {
			// Set on the element's own graph object, so that addGraph gives this source node to
			// every atom it adds.
			elGraph.setSourceNodeReference(srcnd);
		}

		// А сейчас считываем все связи сего злополучного элемента.
		// А потом удаляем его. После этого мы не сможем этот выбор отменить.
		final int[] linkedWith = getLinkedWith(vertice);
		// The GraphLink objects are kept before unlinkFromAll clears their cells, so their sublink
		// data is still available for re-linking.
		final GraphLink[] link = new GraphLink[linkedWith.length];
		for (int i = 0; i < link.length; i++) {
			link[i] = getLink(vertice, linkedWith[i]);
		}
		// The old position becomes the minimum corner of the inserted structure.
		final Point p = getVerticeCoord(vertice);
		unlinkFromAll(vertice);
		removeVertice(vertice);

		// vert - вершины графа элемента, addvert - соответствующие им
		// вершины в результирующем графе.
		final int[] vert = elGraph.getVerticesIndexes();
		// getVertIndexBySubnode uses vert and addvert to translate a subnode's verticeIndex, which
		// names a vertex of the element graph, into an index in this graph.
		final int[] addvert = addGraph(elGraph, p);

		// Теперь следует добавить угол.
		if (node.shouldUseAngle()) {
			// The angle moves to the inserted atom that sits under the angle subnode of the old
			// node.
			final int nodeToRotate = getVertIndexBySubnode(vert, addvert, node.m_snodes[node.getAngleSubnode()].verticeIndex);
			final GraphNode nd = getNode(nodeToRotate);
			nd.setAngle(node.getAngle(), -1);
		}

		// Each saved sublink is re-created between the mapped inner atom, at its subnode 0, and
		// the old neighbour's original subnode, keeping its multiplicity.
		for (int i = 0; i < linkedWith.length; i++) {
			while (link[i].hasMoreSublinks()) {
				int sn1 = link[i].getFirstIndex();
				int sn2 = link[i].getSecondIndex();
				// In correction mode the row of the removed vertex lists that vertex's own subnode
				// first, so the first index is always mapped.
				if (sublinksCorrectionMode()) {
					final int newAtomIndex = getVertIndexBySubnode(vert, addvert, node.m_snodes[sn1].verticeIndex);
					linkVertices(newAtomIndex, 0, linkedWith[i], sn2, link[i].getSublinkMultiplicity(), true);
				} else {
					// Without correction mode both cells list the pair in the same order, and the
					// first index is taken as the removed vertex's only when that vertex has the
					// smaller index.
					if (vertice < linkedWith[i]) {
						sn1 = getVertIndexBySubnode(vert, addvert, node.m_snodes[sn1].verticeIndex);
						linkVertices(sn1, 0, linkedWith[i], sn2, link[i].getSublinkMultiplicity(), true);
					} else {
						sn2 = getVertIndexBySubnode(vert, addvert, node.m_snodes[sn2].verticeIndex);
						linkVertices(sn2, 0, linkedWith[i], sn1, link[i].getSublinkMultiplicity(), true);
					}
				}
				link[i].nextSublink();
			}
		}
	}

	/**
	 * Возвращает индекс в графе в котором существует вершина под данным
	 * подузлом.
	 */
	private int getVertIndexBySubnode(final int[] vert, final int[] addvert, final int elvert) {
		// Linear search; it returns -1 when elvert is not found, and linkVertices then returns
		// NOSUCHVERTICE for that sublink.
		for (int i = 0; i < vert.length; i++) {
			if (vert[i] == elvert) {
				return addvert[i];
			}
		}
		return -1;
	}

	/**
	 * Добавляет граф к данному, возвращая набор вершин результирующего графа при
	 * помощи аналога массива, где по индесам находятся заданные первоначально
	 * значения.
	 */
	public int[] addGraph(final Graph graph, final Point p) {
		return addGraph(graph, p.x, p.y);
	}

	/**
	 * The cell must be occupied; an empty slot gives a NullPointerException.
	 */
	public synchronized void setVerticeCoord(final int vertice, final int x, final int y) {
		((GraphNode) matrix[vertice][vertice]).setNodeCoord(x, y);
	}

	public synchronized void setVerticeCoord(final int vertice, final Point p) {
		((GraphNode) matrix[vertice][vertice]).setNodeCoord(p);
	}

	/**
	 * Возвращает таблицу вершин с непустыми атомами.
	 */
	public int[] getVerticesIndexes() {
		// Indices come out in ascending order, and the array is exactly vertices long.
		final int[] vert = new int[vertices];

		for (int i = 0, j = 0; (i < matrix.length); i++) {
			if (matrix[i][i] != null) {
				vert[j] = i;
				j++;
			}
		}
		return vert;
	}

	/**
	 * Создает элемент из данного графа. На вход подается производитель
	 * изображений - MoleculeDrawer.
	 */
	public synchronized Element createElement(final MoleculeDrawer mdrawer) {
		// The element's width and height are the graph's coordinate extent, and its mask starts as
		// a w by h array of zeros.
		final Element el = new Element();
		final int w = getWidth();
		final int h = getHeight();
		final int minx = getMinX();
		final int miny = getMinY();

		el.width = w;
		el.height = h;
		final int mask[][] = new int[w][h];
		el.setElementMask(mask);

		final Vector slinks = new Vector();
		int j;

		final int[] vert = getVerticesIndexes();
		SubNode[] nodeFreeLinks;

		// Gathers the linkable subnodes of every vertex and tags each with its vertex index before
		// copying.
		for (int i = 0; i < vert.length; i++) {
			final GraphNode node = getNode(vert[i]);
			nodeFreeLinks = node.getLinkableSublinks();
			for (j = 0; j < nodeFreeLinks.length; j++) {
				nodeFreeLinks[j].verticeIndex = vert[i];
				slinks.addElement(nodeFreeLinks[j]);
			}
		}
		nodeFreeLinks = new SubNode[slinks.size()];
		for (int i = 0; i < slinks.size(); i++) {
			final SubNode csublink = (SubNode) slinks.elementAt(i);
			// Each copy keeps the multiplicity still free and a position relative to the minimum
			// corner: a subnode at (40,25) with linkMul 2 and linksMulSum 1, with the minimum
			// corner at (30,20), becomes SubNode(1, 10, 5).
			nodeFreeLinks[i] = new SubNode(csublink.linkMul - csublink.linksMulSum, csublink.x - minx, csublink.y - miny);
			nodeFreeLinks[i].verticeIndex = csublink.verticeIndex;
		}
		el.m_linksPos = nodeFreeLinks;

		if (mdrawer != null) {
			// The drawer is pointed at this graph before the image is requested.
			mdrawer.setMolecule(this);
			el.setElementImage(mdrawer.getMoleculeImage());
			// The own-created image type is set only when an image was drawn.
			el.setImageType(Element.IMG_OWNCREATED);
		} else {
			el.setElementImage(null);
		}

		return el;
	}

	public int[] getLinkedWith(final int vertice) {
		int i, linkcount;

		// Two passes, first to count and then to fill, so the result is exactly sized and lists
		// neighbours in ascending index order.
		for (linkcount = 0, i = 0; i < matrix.length; i++) {
			if ((i != vertice) && (matrix[vertice][i] != null)) {
				linkcount++;
			}
		}

		final int[] linkto = new int[linkcount];

		for (linkcount = 0, i = 0; i < matrix.length; i++) {
			if ((i != vertice) && (matrix[vertice][i] != null)) {
				linkto[linkcount] = i;
				linkcount++;
			}
		}

		return linkto;
	}

	/**
	 * Both cells are flagged, so a drawing pass can skip the mirror cell; the link must exist.
	 */
	public void markLinkDrawed(final int vert1, final int vert2) {
		matrix[vert1][vert2].isDrawed = true;
		matrix[vert2][vert1].isDrawed = true;
	}

	public boolean isLinkDrawed(final int vert1, final int vert2) {
		return matrix[vert1][vert2].isDrawed;
	}

	/**
	 * Clears the drawn flags on every node and link, so a new drawing pass starts from scratch.
	 */
	public void unmarkDrawedAll() {
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix.length; j++) {
				if (matrix[i][j] != null) {
					matrix[i][j].isDrawed = false;
				}
			}
		}
	}

	public GraphNode getNode(final int index) {
		return (GraphNode) matrix[index][index];
	}

	public GraphLink getLink(final int vert1, final int vert2) {
		return (GraphLink) matrix[vert1][vert2];
	}

	public Point getVerticeCoord(final int vertice) {
		// Returns a new Point, so changing it does not move the node.
		return new Point(matrix[vertice][vertice].m_logPos);
	}

	/**
	 * Checks run in order: the same index, then the range, then whether each vertex is occupied.
	 */
	public synchronized int linkVertices(final int index1, final int index2, final int multiplicity, final boolean showLink) {
		if (index1 == index2) {
			return CANTLINKNODE;
		}
		if ((index1 < 0) || (index1 >= matrix.length)) {
			return NOSUCHVERTICE;
		}
		if ((index2 < 0) || (index2 >= matrix.length)) {
			return NOSUCHVERTICE;
		}

		if (matrix[index1][index1] == null) {
			return NOSUCHVERTICE;
		}
		if (matrix[index2][index2] == null) {
			return NOSUCHVERTICE;
		}

		// Any existing line between the two is replaced by a fresh single-sublink link, and both
		// nodes record the sublink at index 0.
		matrix[index1][index2] = new GraphLink(multiplicity);
		matrix[index2][index1] = new GraphLink(multiplicity);
		((GraphNode) matrix[index1][index1]).addSublink(0, multiplicity);
		((GraphNode) matrix[index2][index2]).addSublink(0, multiplicity);
		((GraphLink) matrix[index1][index2]).setSublinkShouldDrawFlag(0, showLink);
		((GraphLink) matrix[index2][index1]).setSublinkShouldDrawFlag(0, showLink);

		return SUCCESS;
	}

	public synchronized int linkVertices(
			final int index1,
			final int sublink1,
			final int index2,
			final int sublink2,
			final int multiplicity,
			final boolean showLink) {
		int sn1, sn2;
		if (index1 == index2) {
			return CANTLINKNODE;
		}
		if ((index1 < 0) || (index1 >= matrix.length)) {
			return NOSUCHVERTICE;
		}
		if ((index2 < 0) || (index2 >= matrix.length)) {
			return NOSUCHVERTICE;
		}

		if (matrix[index1][index1] == null) {
			return NOSUCHVERTICE;
		}
		if (matrix[index2][index2] == null) {
			return NOSUCHVERTICE;
		}

		// When a new line is created, its only sublink sits at index 0; otherwise sn1 and sn2 take
		// the positions addSublink returns, so the draw flag lands on the sublink just added.
		sn1 = sn2 = 0;
		// Если между узлами уже имеется линия, то добавляем связь к этой
		// линии как новый сублинк.
		if (sublinksCorrectionMode()) {
			// The mirror cell gets the pair reversed, so each cell lists its own row's subnode
			// first.
			if (matrix[index1][index2] == null) {
				matrix[index1][index2] = new GraphLink(multiplicity, sublink1, sublink2);
				matrix[index2][index1] = new GraphLink(multiplicity, sublink2, sublink1);
			} else {
				sn1 = ((GraphLink) matrix[index1][index2]).addSublink(multiplicity, sublink1, sublink2);
				sn2 = ((GraphLink) matrix[index2][index1]).addSublink(multiplicity, sublink2, sublink1);
			}
		} else {
			// Both cells store the pair in the same order, index1's subnode first.
			if (matrix[index1][index2] == null) {
				matrix[index1][index2] = new GraphLink(multiplicity, sublink1, sublink2);
				matrix[index2][index1] = new GraphLink(multiplicity, sublink1, sublink2);
			} else {
				sn1 = ((GraphLink) matrix[index1][index2]).addSublink(multiplicity, sublink1, sublink2);
				sn2 = ((GraphLink) matrix[index2][index1]).addSublink(multiplicity, sublink1, sublink2);
			}
		}

		((GraphLink) matrix[index1][index2]).setSublinkShouldDrawFlag(sn1, showLink);
		((GraphLink) matrix[index2][index1]).setSublinkShouldDrawFlag(sn2, showLink);
		return SUCCESS;
	}

	public void setLinkAlign(final int vert1, final int vert2, final int align) {
		if (vert1 == vert2) {
			return;
		}
		if ((matrix[vert1][vert2] == null) || (matrix[vert2][vert1] == null)) {
			return;
		}

		// Only the first sublink of each direction gets the alignment.
		GraphLink elink = (GraphLink) matrix[vert1][vert2];
		elink.m_links[0].linkalign = align;
		elink = (GraphLink) matrix[vert2][vert1];
		elink.m_links[0].linkalign = align;
	}

	public void setLinkAlign(
			final int vert1,
			final int sublink1,
			final int vert2,
			final int sublink2,
			final int align) {
		if (vert1 == vert2) {
			return;
		}
		if ((matrix[vert1][vert2] == null) || (matrix[vert2][vert1] == null)) {
			return;
		}

		// Walks every sublink in both cells and aligns those whose subnode pair equals (sublink1,
		// sublink2) in that order.
		GraphLink elink = (GraphLink) matrix[vert1][vert2];
		while (elink.hasMoreSublinks()) {
			if ((elink.getFirstIndex() == sublink1) && (elink.getSecondIndex() == sublink2)) {
				elink.m_links[elink.getCurrentIndex()].linkalign = align;
			}
			elink.nextSublink();
		}

		elink = (GraphLink) matrix[vert2][vert1];
		while (elink.hasMoreSublinks()) {
			if ((elink.getFirstIndex() == sublink1) && (elink.getSecondIndex() == sublink2)) {
				elink.m_links[elink.getCurrentIndex()].linkalign = align;
			}
			elink.nextSublink();
		}
	}

	/**
	 * Prints one row per matrix row: "--" for an empty cell, "e" and the element index on the
	 * diagonal, "l" and the sublink count elsewhere.
	 */
	public void printGraphDump() {
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix.length; j++) {
				if (matrix[i][j] == null) {
					System.out.print("--");
				} else {
					if (i == j) {
						System.out.print("e" + matrix[i][j].elementIndex);
					} else {
						System.out.print("l" + ((GraphLink) matrix[i][j]).getSublinksNumber());
					}
				}
				System.out.print(" ");
			}
			System.out.print("\n");
		}
	}

	public synchronized int unlinkVertices(final int index1, final int index2) {
		if ((index1 < 0) || (index1 >= matrix.length)) {
			return NOSUCHVERTICE;
		}
		if ((index2 < 0) || (index2 >= matrix.length)) {
			return NOSUCHVERTICE;
		}

		if (matrix[index1][index1] == null) {
			return NOSUCHVERTICE;
		}
		if (matrix[index2][index2] == null) {
			return NOSUCHVERTICE;
		}

		// Clears both cells of the whole line and returns SUCCESS even when no link was present.
		matrix[index2][index1] = null;
		matrix[index1][index2] = null;

		return SUCCESS;
	}

	public synchronized int unlinkVertices(
			final int index1,
			final int sublink1,
			final int index2,
			final int sublink2) {
		if ((index1 < 0) || (index1 >= matrix.length)) {
			return NOSUCHVERTICE;
		}
		if ((index2 < 0) || (index2 >= matrix.length)) {
			return NOSUCHVERTICE;
		}

		if (matrix[index1][index1] == null) {
			return NOSUCHVERTICE;
		}
		if (matrix[index2][index2] == null) {
			return NOSUCHVERTICE;
		}

		// Like the two-argument form, this clears both cells of the line between the two vertices.
		matrix[index2][index1] = null;
		matrix[index1][index2] = null;

		return SUCCESS;
	}

	// Удаляет у местного графа из данной точки все связи.
	public synchronized void unlinkFromAll(final int vertice) {
		// Clears the vertex's row and column except the diagonal; the index is not range-checked.
		for (int i = 0; i < matrix.length; i++) {
			if (i != vertice) {
				matrix[vertice][i] = null;
				matrix[i][vertice] = null;
			}
		}
	}

	// Общее число вершин в графе.
	public int getVerticesNumber() {
		return vertices;
	}

	public boolean isVisible(final int index) {
		return matrix[index][index].isVisible;
	}

	public void setVisible(final int index, final boolean cond) {
		matrix[index][index].isVisible = cond;
	}

	public int getElementIndex(final int vertice) {
		return matrix[vertice][vertice].elementIndex;
	}

	/**
	 * An empty graph gives 0; otherwise the minimum is seeded from the first occupied node, so
	 * all-positive and all-negative coordinates both come out right.
	 */
	public int getMinX() {
		int min = 0;
		int starti = 0;

		if (vertices == 0) {
			return min;
		}

		for (int j = 0; j < matrix.length; j++) {
			if (matrix[j][j] != null) {
				min = matrix[j][j].m_logPos.x;
				starti = j;
				break;
			}
		}

		for (int i = starti; i < matrix.length; i++) {
			if ((matrix[i][i] != null) && (matrix[i][i].m_logPos.x < min)) {
				min = matrix[i][i].m_logPos.x;
			}
		}

		return min;
	}

	/**
	 * As getMinX but along y; the scan from index 1 also covers the seeding node, so the result is
	 * the same.
	 */
	public int getMinY() {
		int min = 0;

		if (vertices == 0) {
			return min;
		}

		for (int j = 0; j < matrix.length; j++) {
			if (matrix[j][j] != null) {
				min = matrix[j][j].m_logPos.y;
				break;
			}
		}

		for (int i = 1; i < matrix.length; i++) {
			if ((matrix[i][i] != null) && (matrix[i][i].m_logPos.y < min)) {
				min = matrix[i][i].m_logPos.y;
			}
		}

		return min;
	}

	/**
	 * Gives the extent without adding one: x values 10, 40 and 25 give 30, and a single node gives
	 * 0.
	 */
	public int getWidth() {
		int min = 0;
		int max = 0;
		int starti = 0;

		if (vertices == 0) {
			return 0;
		}

		for (int j = 0; j < matrix.length; j++) {
			if (matrix[j][j] != null) {
				min = matrix[j][j].m_logPos.x;
				max = matrix[j][j].m_logPos.x;
				starti = j;
				break;
			}
		}

		for (int i = starti; i < matrix.length; i++) {
			if (matrix[i][i] != null) {
				if (matrix[i][i].m_logPos.x < min) {
					min = matrix[i][i].m_logPos.x;
				}
				if (matrix[i][i].m_logPos.x > max) {
					max = matrix[i][i].m_logPos.x;
				}
			}
		}

		return Math.abs(max - min);
	}

	public int getHeight() {
		int min = 0;
		int max = 0;
		int starti = 0;

		if (vertices == 0) {
			return 0;
		}

		for (int j = 0; j < matrix.length; j++) {
			if (matrix[j][j] != null) {
				min = matrix[j][j].m_logPos.y;
				max = matrix[j][j].m_logPos.y;
				starti = j;
				break;
			}
		}

		for (int i = starti; i < matrix.length; i++) {
			if (matrix[i][i] != null) {
				if (matrix[i][i].m_logPos.y < min) {
					min = matrix[i][i].m_logPos.y;
				}
				if (matrix[i][i].m_logPos.y > max) {
					max = matrix[i][i].m_logPos.y;
				}
			}
		}

		return Math.abs(max - min);
	}

	/**
	 * Empty slots are ignored, so traversals can mark any index without checking it first.
	 */
	public void markNodePassed(final int verticeIndex) {
		if (matrix[verticeIndex][verticeIndex] == null) {
			return;
		}
		matrix[verticeIndex][verticeIndex].isPassed = true;
	}

	/**
	 * Only the (vert1, vert2) cell is checked, but both directions are marked.
	 */
	public void markLinkPassed(final int vert1, final int vert2) {
		if (matrix[vert1][vert2] == null) {
			return;
		}
		matrix[vert1][vert2].isPassed = true;
		matrix[vert2][vert1].isPassed = true;
	}

	/**
	 * A missing vertex counts as passed, so a traversal never enters an empty slot.
	 */
	public boolean isNodePassed(final int verticeIndex) {
		if (matrix[verticeIndex][verticeIndex] == null) {
			return true;
		}
		return matrix[verticeIndex][verticeIndex].isPassed;
	}

	/**
	 * A missing link counts as passed, for the same reason.
	 */
	public boolean isLinkPassed(final int vert1, final int vert2) {
		if (matrix[vert1][vert2] == null) {
			return true;
		}
		return matrix[vert1][vert2].isPassed;
	}

	/**
	 * Must run before a new traversal, since the passed flags are never cleared elsewhere.
	 */
	public void unmarkPassedAll() {

		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix.length; j++) {
				if (matrix[i][j] != null) {
					matrix[i][j].isPassed = false;
				}
			}
		}
	}

	public void addVerticeLabel(final int vert, final String label, final int pos) {
		if (matrix[vert][vert] == null) {
			return;
		}

		((GraphNode) matrix[vert][vert]).addLabel(label, pos);
	}

	public Graph getSourceGraphReference() {
		return sourceGraphReference;
	}

	public void setSourceGraphReference(final Graph _sourceGraphReference) {
		sourceGraphReference = _sourceGraphReference;
	}

	public GraphNode getSourceNodeReference() {
		return sourceNodeReference;
	}

	public void setSourceNodeReference(final GraphNode _sourceNodeReference) {
		sourceNodeReference = _sourceNodeReference;
	}

	/**
	 * The vertex must have a source node reference. Valence minus bond sum: with valence 4, a sum
	 * of 5 gives -1 and sets the illegal flag, while a sum of 3 gives 1 and asks for hydrogens;
	 * flags are only ever set here.
	 */
	public void notifySourceNode(final int index, final int counter) {
		final GraphNode nd = getNode(index);
		nd.getSourceNodeReference().notifyAbout3D(counter);

		int illValence = getValence(index) - getSumMultiplicity(index);
		if (illValence < 0) {
			nd.getSourceNodeReference().setIllegalValenceFlag(true);
		}
		if (illValence > 0) {
			nd.getSourceNodeReference().setNeedHydrogensFlag(true);
		}
	}

	public void setAddHydrogensMode(final boolean _addHydrogensModeOn) {
		addHydrogensModeOn = _addHydrogensModeOn;
	}

	public boolean addHydrogensMode() {
		return addHydrogensModeOn;
	}

	public void setSublinksCorrectionMode(final boolean _sublinksCorrectionModeOn) {
		sublinksCorrectionModeOn = _sublinksCorrectionModeOn;
	}

	public boolean sublinksCorrectionMode() {
		return sublinksCorrectionModeOn;
	}

	public void setExternalDebugMode(final boolean _externalDebugModeOn) {
		externalDebugModeOn = _externalDebugModeOn;
	}

	public void setInternalDebugMode(final boolean _internalDebugModeOn) {
		internalDebugModeOn = _internalDebugModeOn;
	}

	/**
	 * Either flag alone turns debug mode on.
	 */
	public boolean debugMode() {
		return internalDebugModeOn || externalDebugModeOn;
	}

	/**
	 * Builds an angle attribute fragment when the node uses an angle; otherwise, or for an empty
	 * slot, no text.
	 */
	public String getAngleString(final int vert) {
		String angleStr = "";
		final GraphNode nd = getNode(vert);
		if (nd == null) {
			return angleStr;
		}
		if (nd.shouldUseAngle()) {
			angleStr = "angle=\"" + nd.getAngle() + "\"";
		}
		return angleStr;
	}

	/**
	 * Takes getSublinkMultiplicity from each neighbour's link and keeps the largest; a vertex with
	 * no links gives 0.
	 */
	public int getMaxMultiplicity(final int vert) {
		int maxM = 0;
		int currM;

		for (int i = 0; i < matrix.length; i++) {
			if ((i != vert) && (matrix[vert][i] != null)) {
				currM = ((GraphLink) matrix[vert][i]).getSublinkMultiplicity();
				if (maxM < currM) {
					maxM = currM;
				}
			}
		}

		return maxM;
	}

	/**
	 * The sum over all neighbour links; notifySourceNode and addHydrogens compare it with the
	 * valence.
	 */
	public int getSumMultiplicity(final int vert) {
		int sumM = 0;

		for (int i = 0; i < matrix.length; i++) {
			if ((i != vert) && (matrix[vert][i] != null)) {
				sumM += ((GraphLink) matrix[vert][i]).getSublinkMultiplicity();
			}
		}

		return sumM;
	}

	/**
	 * An empty slot gives 0, which makes addHydrogens skip it.
	 */
	public int getValence(final int vert) {
		int val = 0;
		final GraphNode nd = getNode(vert);

		if (nd != null) {
			val = m_table.getElement(nd.elementIndex).getValence();
		}

		return val;
	}

	/**
	 * Each hydrogen is registered through m_table.addElement. The loop bound re-reads
	 * matrix.length, so slots created by a resize during the loop, including the new hydrogens,
	 * are visited too.
	 */
	public void addHydrogens() {
		final Element h = new Element("H");
		int valDiff = 0;
		int vert = 0;
		int curVal = 0;
		for (int i = 0; i < matrix.length; i++) {
			int bond2Dstep = 2;
			curVal = getValence(i);
			if (curVal > 4) {
				// The direction index is (3 + step·k) % 8 + 1: with step 2, k = 0, 1, 2 gives 4,
				// 6, 8; with step 1 the hydrogens take adjacent directions 4, 5, 6 and so on.
				bond2Dstep = 1;
			}
			// Fixed before the loop, so the links added below do not change how many hydrogens
			// this vertex gets.
			valDiff = curVal - getSumMultiplicity(i);

			for (int k = 0; k < valDiff; k++) {
				vert = addVertice(h);
				linkVertices(i, vert, 1, true);

				final Point p = new Point(getVerticeCoord(i));
				// The start point is a copy of the parent's position, and calculateVerticeCoord
				// moves it in place.
				try {
					TranslatorLchem2dV2S0.calculateVerticeCoord((3 + bond2Dstep * k) % 8 + 1, 15, p, null);
				} catch (final XMLException e) {
					// координаты остаются совпадающими с исходной вершиной
				}
				setVerticeCoord(vert, p);

				// The hydrogen takes its parent's source node, which may be null.
				getNode(vert).setSourceNodeReference(getNode(i).getSourceNodeReference());

			}

		}
	}

	/**
	 * Counts neighbouring lines only, not sublinks or multiplicity.
	 */
	public int getLinksNum(final int vertice) {
		int linkcount = 0;

		for (int i = 0; i < matrix.length; i++) {
			if ((i != vertice) && (matrix[vertice][i] != null)) {
				linkcount++;
			}
		}

		return linkcount;
	}
}
