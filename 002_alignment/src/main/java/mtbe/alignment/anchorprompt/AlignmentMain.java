package mtbe.alignment.anchorprompt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import mtbe.matching.MatchingFactory;
import mtbe.matching.MatchingLink;
import mtbe.matching.MatchingModel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

import utils.ModelLoading;

/**
 * This class is the top level of the aligner. It contains the main method to execute, and it also contains all the
 * settings that you may want to change for your experiments.
 * 
 */
public class AlignmentMain
{

    // Paramètre//
    /**
     * If set to true, the search may go back through a node that is already on the current path (an edge still cannot
     * be followed twice on the same path).
     */
    boolean doublantNoeud = false;
    /**
     * Path length is counted in nodes, not edges: the search never extends a path beyond this many
     * nodes.
     */
    int tailleMaxChemin = 5;
    private String typeIncrementation = "normale";
    /**
     * A path is recorded only with at least this many nodes, so 3 means at least one inner node
     * between the two end anchors.
     */
    int tailleMinChemin = 3;
    /**
     * Compared against each pair's coef when writing results, so 0 keeps every pair that survives
     * the threshold filter.
     */
    int CoefCorrespondanceMin = 0;
    /**
     * Two paths are compared only if their node counts differ by at most this much, e.g. 3 and 5
     * are compared but 3 and 6 are not.
     */
    int MaxEcart = 2;
    double threshold = 1.6;

    // Données//
    private Graph graphSource, graphTarget;
    private MatchingModel alignment;
    private MatchingModel alignmentSrc;
    private ListeCorrespondance listeCorrespondance;
    private ArrayList<NodeMatching> anchorsPairsList;

    public static void main(String args[])
    {
        AlignmentMain aligner = new AlignmentMain();
        String DEFAULT_RESULT_FILE = "../mtbe.metrics/exemples/uml-er2/out_anchorPrompt/uml-er2_anchorPrompt_TailleMax5.match";
        aligner.setInputFile("../mtbe.metrics/exemples/uml-er2/uml-er2_anchors-expert.match");
        MatchingModel anchorPrompt = aligner.computeAlignment();
        ModelLoading.saveMatchingFile(DEFAULT_RESULT_FILE, anchorPrompt);
    }

    // /////////////////////////////////////////////////////
    /**
     * Find all possible paths in the graph that starts from an anchor and the length of the path can be set. These
     * paths are represented as a list of nodes. They can be used to compare graphs (see comments in
     * <code> computeAlignement() </code>)
     * 
     * @param graph: the graph where we search the paths
     * @param listeNoeudAncres: A list of anchors.
     * @param listeCheminGraph: The object that will contain the result (for this graph).
     * @return the list of paths.
     */
    private GraphPathList computePath(Graph graph, HashSet<EObject> listeNoeudAncres, GraphPathList listeCheminGraph)
    {
        for (EObject o : listeNoeudAncres) {
            Node x = graph.getNoeud(o);
            ArrayList<Node> path = new ArrayList<Node>(tailleMaxChemin);
            depthFirstSearch(graph, x, listeCheminGraph, listeNoeudAncres, path);
        }
        return listeCheminGraph;

    }

    /**
     * Keeps the first link for each source and target, and preserves input order. Comparison is
     * structural through EcoreUtil.equals, and the cost is quadratic in the list size. A link with
     * source and target swapped is not treated as a duplicate.
     */
    public static List<MatchingLink> eliminateDouble(List<MatchingLink> liste)
    {
        Vector<MatchingLink> resultat = new Vector<MatchingLink>();

        for (MatchingLink e : liste) {
            boolean trouve = false;
            for (MatchingLink k : resultat) {
                if (EcoreUtil.equals(k.getSource(), e.getSource())
                        && EcoreUtil.equals(k.getTarget(), e.getTarget())) {
                    trouve = true;
                    break;
                }
            }

            if (!trouve) {
                resultat.add(e);
            }
        }

        return resultat;
    }

    public void setInputFile(String filePath)
    {
        setInputModel(ModelLoading.loadMatchingFile(filePath));
    }

    public void setInputModel(MatchingModel inputModel)
    {
        this.alignmentSrc = inputModel;

    }

    public MatchingModel computeAlignment()
    {

        // Enregistrer les packages pour le chargement des résources (modèles)
        EPackage.Registry.INSTANCE.put("http://www.eclipse.org/uml2/3.0.0/UML", UMLPackage.eINSTANCE);
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("uml", UMLResource.Factory.INSTANCE);

        //////////////////////////////////////////////////////////////////////////
        // Mettre en forme la liste des ancres
        //////////////////////////////////////////////////////////////////////////
        alignment = ModelLoading.createBlankMatching(this.alignmentSrc);

        List<MatchingLink> tracelinkInput = alignmentSrc.getMatches();
        // Anchor links that repeat the same source and target are removed, so a pair does not seed
        // extra path comparisons.
        tracelinkInput = eliminateDouble(tracelinkInput);

        //////////////////////////////////////////////////////////////////////////////////////////
        // On construit notre représentation de Graphe pour les ressources sources et cible
        //////////////////////////////////////////////////////////////////////////////////////////
        Node.nbrNoeud = 0;
        this.graphSource = new Graph(alignment.getSourceModel());
        this.graphTarget = new Graph(alignment.getTargetModel());

        // On recherche tout les chemins existant de taille tailleMinChemin à tailleMaxChemin entre les ancres
        // Étape 1 : On sépare les ancres source et cible
        HashSet<EObject> listeNoeudAncresSource = getListeNoeudAncres(tracelinkInput, 1);
        HashSet<EObject> listeNoeudAncresTarget = getListeNoeudAncres(tracelinkInput, 2);

        // Étape 2 : On recupere tout les chemins a partir d'un sommet. On cherche à parcourir les comportemts
        // similaires de chacun
        GraphPathList listeCheminGraphSource = new GraphPathList();
        listeCheminGraphSource = computePath(graphSource, listeNoeudAncresSource, listeCheminGraphSource);

        GraphPathList listeCheminGraphTarget = new GraphPathList();
        listeCheminGraphTarget = computePath(graphTarget, listeNoeudAncresTarget, listeCheminGraphTarget);

        //////////////////////////////////////////////////////////////////////////////////////////
        // Créer les corréspondances en fonction des ancres
        //////////////////////////////////////////////////////////////////////////////////////////
        this.listeCorrespondance = new ListeCorrespondance();
        // Anchor pairs are seeded with coef 100 and flagged before path weights are added on top.
        addAnchorsToCorrespondanceTable(tracelinkInput);

        //////////////////////////////////////////////////////////////////////////////////////////
        // Set weights for all couples of nodes according to their relative position in the paths
        //////////////////////////////////////////////////////////////////////////////////////////
        calculerCorrespondance(listeCheminGraphSource, listeCheminGraphTarget);

        //////////////////////////////////////////////////////////////////////////////////////////
        // Filtrer la liste
        //////////////////////////////////////////////////////////////////////////////////////////
        this.listeCorrespondance.filtrerListe(this.threshold);

        //////////////////////////////////////////////////////////////////////////////////////////
        // Mettre à jour dans le match resource les correspondance trouvé
        /////////////////////////////////////////////////////////////////////////////////////////
        createResult(listeCorrespondance);

        return this.alignment;
    }

    private void createResult(ListeCorrespondance listeCorrespondance)
    {
        alignment.getMatches().clear();
        List<NodeMatching> sortedCorrList = listeCorrespondance.toList();
        // The sort is ascending by coef, so reversing it writes the strongest pairs first.
        Collections.sort(sortedCorrList);
        Collections.reverse(sortedCorrList);

        for (NodeMatching c : sortedCorrList) {
            if (c.getCoef() >= this.CoefCorrespondanceMin) {
                MatchingLink tl = MatchingFactory.eINSTANCE.createMatchingLink();
                tl.setSource(c.getSource().getObject());
                tl.setTarget(c.getTarget().getObject());
                tl.setWeight(c.getCoef());
                this.alignment.getMatches().add(tl);
            }
        }
    }

    private void addAnchorsToCorrespondanceTable(List<MatchingLink> tracelinkInput)
    {
        this.anchorsPairsList = new ArrayList<NodeMatching>();
        for (MatchingLink m : tracelinkInput) {
            Node source = this.graphSource.getNoeud(m.getSource());
            source.anchor = true;
            Node target = this.graphTarget.getNoeud(m.getTarget());
            target.anchor = true;

            NodeMatching c = new NodeMatching(source, target);
            c.setCoef(100);
            c.setAnchor(true);
            this.listeCorrespondance.ajouterCorrespondance(c);
            this.anchorsPairsList.add(c);
        }
    }

    private void calculerCorrespondance(GraphPathList listeSource, GraphPathList listeTarget)
    {
        // Every ordered pair of anchor pairs is tried, including a pair with itself. getPaths
        // returns null when no path was recorded between two nodes, hence the null checks.
        for (NodeMatching anchorsPairSrc : this.anchorsPairsList) {
            for (NodeMatching anchorsPairTgt : this.anchorsPairsList) {
                if (listeSource.getPaths(anchorsPairSrc.getSource(), anchorsPairTgt.getSource()) != null
                        && listeTarget.getPaths(anchorsPairSrc.getTarget(), anchorsPairTgt.getTarget()) != null) {

                    for (ArrayList<Node> pathSrc : listeSource.getPaths(anchorsPairSrc.getSource(),
                            anchorsPairTgt.getSource())) {
                        for (ArrayList<Node> pathTgt : listeTarget.getPaths(anchorsPairSrc.getTarget(),
                                anchorsPairTgt.getTarget())) {
                            if (Math.abs(pathSrc.size() - pathTgt.size()) <= this.MaxEcart) {
                                majCorrespondance(pathSrc, pathTgt);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Only inner nodes are weighted; the end anchors at index 0 and size-1 are skipped. Each inner
     * couple gains 1 minus the gap between relative positions, so the gain lies in (0, 1].
     * Example: source path of 4 nodes with i=1 gives 1/3, target path of 5 nodes with j=2 gives
     * 2/4, so distance is about 0.167 and the gain is about 0.833.
     */
    private void majCorrespondance(ArrayList<Node> cheminSource, ArrayList<Node> cheminTarget)
    {

        // Chaque couple de noeuds internes des deux chemins reçoit un bonus d'autant plus grand
        // que leurs positions relatives dans leur chemin sont proches
        for (int i = 1; i < cheminSource.size() - 1; i++) {

            Node source = cheminSource.get(i);
            for (int j = 1; j < cheminTarget.size() - 1; j++) {

                Node target = cheminTarget.get(j);

                double distance = Math.abs((double)i / (cheminSource.size() - 1) - (double)j / (cheminTarget.size() - 1));
                double coef = 1 - distance;

                this.listeCorrespondance.incrementerCoef(source, target, coef);
            }

        }
    }

    /**
     * Creates a list of all the anchors we were given.
     * 
     * @param tracelinkInput: A list of pair of nodes that represent anchors couple.
     * @param sourceTarget: If this variable = 1 we take the source node else the target node.
     * @return the list of the anchors we were given.
     */

    private HashSet<EObject> getListeNoeudAncres(List<MatchingLink> tracelinkInput, int sourceTarget)
    {
        HashSet<EObject> resultat = new HashSet<EObject>();

        for (MatchingLink traces : tracelinkInput) {

            if (sourceTarget == 1) {
                resultat.add(traces.getSource());
            }
            else {
                resultat.add(traces.getTarget());
            }

        }

        return resultat;
    }

    /**
     * Backtracking search: a node stays marked while it is on the current path, and an edge is
     * marked while it is being followed. Both are cleared on return, so other branches can use
     * them again. The start node is an anchor, so every recorded path runs from anchor to anchor.
     * Recording does not stop at an inner anchor; the path keeps extending.
     */
    private void depthFirstSearch(Graph g, Node currentNode, GraphPathList listeCheminGraph,
            HashSet<EObject> anchorsList, ArrayList<Node> path)
    {
        currentNode.mark();

        path.add(currentNode);

        // Nous utiliseront ce chemin uniquement si le chemin contient une ancre et si sa taille respecte les attentes
        if (anchorsList.contains(currentNode.getObject()) && path.size() >= this.tailleMinChemin) {
            // A copy is stored because path keeps being mutated by the recursion.
            listeCheminGraph.addPath(new ArrayList<Node>(path));
        }
        // Extension stops at tailleMaxChemin nodes, which bounds both depth and the path length.
        if (path.size() < tailleMaxChemin) {
            // recursion for neighbours

            List<Edge> voisin = currentNode.getEdgeList();
            for (Edge arrete : voisin) {
                if (!arrete.isMarked() && path.size() <= tailleMaxChemin) {
                    arrete.marquer();
                    Node next = arrete.getOther(currentNode);

                    // With doublantNoeud false a node appears at most once per path; when true,
                    // only edge marks stop a revisit.
                    if (!next.isMarked() || this.doublantNoeud) {
                        depthFirstSearch(g, next, listeCheminGraph, anchorsList, path);
                    }

                    arrete.unMark();
                }
            }
        }
        // The current node is removed and unmarked last, after all neighbours are explored, so the
        // caller sees path as it was before the call.
        path.remove(path.size() - 1);
        currentNode.unmark();
    }
}
