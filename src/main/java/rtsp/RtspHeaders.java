/*
 * Keeps RTSP headers as an ordered list of name/value nodes, along with regex and length helpers.
 * List order is the order of serialization, and insert lets a header such as CSeq go ahead of
 * headers already added. serialize writes one "Name: value" CR LF line per node and leaves out the
 * blank line that ends a header block.
 */
package rtsp;

import android.text.TextUtils;

import java.util.LinkedList;

public class RtspHeaders {

    public LinkedList<HeaderNode> nodes;

    public RtspHeaders() {
        nodes = new LinkedList<>();
    }

    public static String getHeaderPattern() {
        // Matches one or more lines that start with a name with no whitespace, a colon and at
        // least one more character, ending in CR LF. These must be followed by one more CR LF
        // line, which can be the empty line that closes the block.
        return "(\\S+:.+\r\n)+.*\r\n";
    }

    /**
     * The literal ends in CR LF as two characters, so the result is 7 + 2 = 9.
     * It covers a one-digit CSeq only.
     */
    public static int getCSeqHeaderLength() {
        return "CSeq: 1\r\n".getBytes().length;
    }

    public void add(HeaderNode node) {
        nodes.add(node);
    }

    /**
     * Position 0 prepends. Any other position must lie in 0..size, or LinkedList.add throws
     * IndexOutOfBoundsException.
     */
    public void insert(HeaderNode node, int position) {
        if (position == 0) {
            nodes.addFirst(node);
        } else {
            nodes.add(position, node);
        }
    }

    public LinkedList<HeaderNode> getNodes() {
        return nodes;
    }

    /**
     * The name must match exactly, including case. Duplicates are allowed in the list, and only
     * the first match's value is returned; null comes back for an empty name or when no node
     * matches.
     */
    public String getValueByName(String aName) {
        if (TextUtils.isEmpty(aName)) return null;

        for (HeaderNode node : nodes) {
            if (node.getName().equals(aName)) {
                return node.getValue();
            }
        }

        return null;
    }

    public String serialize() {
        StringBuilder builder = new StringBuilder();
        int count = nodes.size();

        for (int i = 0; i < count; ++i) {
            HeaderNode node = nodes.get(i);
            builder.append(node.getName());
            builder.append(": ");
            builder.append(node.getValue());
            builder.append("\r\n");
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return "RtspHead{" +
                "mNodeList=" + nodes +
                '}';
    }

    /**
     * One header line. Name and value are stored as given; RtspResponse.parseHeaders trims the
     * value, while the name is never trimmed.
     */
    public static class HeaderNode {
        public String name;
        public String value;
        public HeaderNode(String aName, String aValue) {
            this.name = aName;
            this.value = aValue;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Node{" +
                    "mName='" + name + '\'' +
                    ", mValue='" + value + '\'' +
                    '}';
        }
    }
}
