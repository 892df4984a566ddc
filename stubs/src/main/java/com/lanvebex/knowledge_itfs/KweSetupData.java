// Stand-in for the platform: the setup data, read once from the XML file named by system property
// "kwe.setup", else from the sample KweSetupData.xml shipped in stubs. It declares opening sets with their
// openings and criteria, and types with their modeler, policies and naming parameters. It also serves as the
// knowledge dictionary (declared types, two naming functions) and as the value factory.
package com.lanvebex.knowledge_itfs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class KweSetupData implements IKweSetupDataXMLParser, IKweDictionary, IKweValueFactory {
    public static final KweSetupData INSTANCE = load();

    private final List<IKweOpeningSet> openingSets = new ArrayList<>();
    private final Map<String, Type> types = new LinkedHashMap<>();
    private final Set<String> loadedLibraries = new HashSet<>();
    private final Map<String, Integer> autoNumbers = new HashMap<>();

    private static KweSetupData load() {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            String file = System.getProperty("kwe.setup");
            Element root = (file != null ? builder.parse(new File(file))
                    : builder.parse(KweSetupData.class.getResourceAsStream("/KweSetupData.xml"))).getDocumentElement();
            return new KweSetupData(root);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the setup data: " + e.getMessage(), e);
        }
    }

    private KweSetupData(Element root) {
        for (Element set : children(root, "OpeningSet")) {
            openingSets.add(new OpeningSet(set));
        }
        for (Element type : children(root, "Type")) {
            types.put(type.getAttribute("Name"), new Type(type));
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    private static List<String> list(String commaSeparated) {
        return commaSeparated.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(commaSeparated.split(","));
    }

    @Override
    public List<IKweOpeningSet> getOpeningSets(Object context) {
        return openingSets;
    }

    @Override
    public Optional<IKweBROpening> getBusinessRuleOpening(Object context, String openingId) {
        return openingSets.stream().flatMap(set -> set.getBusinessRuleOpenings().stream())
                .filter(opening -> opening.getId().equals(openingId)).findFirst();
    }

    public List<Type> getTypes() {
        return new ArrayList<>(types.values());
    }

    @Override
    public IKweType findType(Object context, String name) {
        return types.get(name);
    }

    @Override
    public void loadLibrary(Object context, String library) {
        loadedLibraries.add(library);
    }

    /** The functions of a library are found once the library is loaded; the argument types are not checked. */
    @Override
    public IKweSignature findFunction(Object context, String name, IKweType[] argumentTypes) {
        if (name.equals("RetrieveNamingParametersWithSeparator") && loadedLibraries.contains("KweServerNamingCustomization")) {
            // (type name, out prefix, out infix, out suffix, ...)
            return (ctx, arguments) -> {
                Type type = types.get(arguments[0].asString());
                ((Value) arguments[1]).value = type == null ? "" : type.prefix;
                ((Value) arguments[2]).value = type == null ? "" : type.infix;
                ((Value) arguments[3]).value = type == null ? "" : type.suffix;
            };
        }
        if (name.equals("STAutoNumbers") && loadedLibraries.contains("ENOSTDicoLibrary")) {
            // (type name, digits, out next number of the type's counter, ...)
            return (ctx, arguments) -> ((Value) arguments[2]).value =
                    String.valueOf(autoNumbers.merge(arguments[0].asString(), 1, Integer::sum));
        }
        return null;
    }

    @Override
    public IKweValue createString(Object context, String value) {
        return new Value(value);
    }

    @Override
    public IKweValue createInteger(Object context, int value) {
        return new Value(value);
    }

    public static final class Value implements IKweValue {
        private Object value;

        Value(Object value) {
            this.value = value;
        }

        @Override
        public String asString() {
            return String.valueOf(value);
        }

        @Override
        public String stringValue() {
            return asString();
        }

        @Override
        public String toString() {
            return asString();
        }
    }

    public static final class Type implements IKweType, com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf {
        public final String name;
        public final String modeler;
        public final List<String> policies;
        final String prefix;
        final String infix;
        final String suffix;

        Type(Element element) {
            name = element.getAttribute("Name");
            modeler = element.getAttribute("Modeler");
            policies = list(element.getAttribute("Policies"));
            prefix = element.getAttribute("Prefix");
            infix = element.getAttribute("Infix");
            suffix = element.getAttribute("Suffix");
        }

        @Override
        public String getName() {
            return name;
        }
    }

    final class OpeningSet implements IKweOpeningSet {
        private final String id;
        private final List<IKweBROpening> openings = new ArrayList<>();

        OpeningSet(Element element) {
            id = element.getAttribute("Id");
            for (Element opening : children(element, "Opening")) {
                openings.add(new Opening(this, opening));
            }
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public List<IKweBROpening> getBusinessRuleOpenings() {
            return openings;
        }
    }

    public final class Opening implements IKweBROpening {
        private final OpeningSet set;
        private final String id;
        private final String type;
        private final int scope;
        private final int executionType;
        /** Criterion name to its authorized values; no values means any value. */
        public final Map<String, List<String>> criteria = new LinkedHashMap<>();

        Opening(OpeningSet set, Element element) {
            this.set = set;
            id = element.getAttribute("Id");
            type = element.getAttribute("Type");
            scope = Integer.parseInt(element.getAttribute("Scope"));
            executionType = Integer.parseInt(element.getAttribute("ExecutionType"));
            for (Element criterion : children(element, "Criterion")) {
                criteria.put(criterion.getAttribute("Name"), list(criterion.getAttribute("Values")));
            }
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public int getScope() {
            return scope;
        }

        @Override
        public int getExecutionType() {
            return executionType;
        }

        @Override
        public String getFullId() {
            return set.getId() + "." + id;
        }

        @Override
        public IKweType getKweType(Object context) {
            return findType(context, type);
        }

        @Override
        public IKweOpeningSet getOpeningSet() {
            return set;
        }
    }
}
