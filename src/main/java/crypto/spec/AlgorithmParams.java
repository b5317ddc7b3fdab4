/*
 * Carries a single label string as an AlgorithmParameterSpec, with two preset label constants read
 * from StringTable.
 */
package crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

public class AlgorithmParams implements AlgorithmParameterSpec {
    public final static String FIRST_VARIANT = strings.StringTable.get(5);
    public final static String SECOND_VARIANT = strings.StringTable.get(6);

    public String label;

    public AlgorithmParams(String label) {
        this.label = label;
    }
}
