/*
 * Smooths a sequence with Savitzky–Golay weights. computeCoefficients fits a least-squares
 * polynomial over a window of leftOrder points before and rightOrder points after each sample, and
 * returns the weights that give the fitted value at the centre. Filtering runs filter →
 * filterRange → filterSegment → convolveWithPadding. That last step copies the chosen range into a
 * buffer padded with its real neighbours, or zeros where there are too few, and makes each output
 * a dot product of a window with a weight set. The window sizes come from the constructor, so
 * weight arrays passed in need at least leftOrder + rightOrder + 1 entries.
 */
package app.math;

import org.apache.commons.math.linear.RealMatrixImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SavitzkyGolayFilter {

    private final List listeners = new ArrayList();
    private final List pendingListeners = new ArrayList();
    private int rightOrder;
    private int leftOrder;

    /**
     * Negative window sizes are rejected; zero on both sides gives a one-tap window that scales
     * each input by its single weight.
     */
    public SavitzkyGolayFilter(int leftOrder, int rightOrder) {

        if (leftOrder<0 || rightOrder<0) {
            throw new IllegalArgumentException("Bad arguments");
        }
        this.leftOrder = leftOrder;
        this.rightOrder = rightOrder;

    }

    /**
     * Returns leftOrder + rightOrder + 1 weights, index 0 being the farthest left point; the
     * degree may not exceed the number of neighbours, so the window has at least degree + 1 points
     * for the fit.
     */
    public static double[] computeCoefficients(int leftOrder, int rightOrder, int polynomialDegree) {

        //
        //  Check against underdetermination
        //
        if (leftOrder < 0 || rightOrder < 0 || leftOrder + rightOrder < polynomialDegree) {
            throw new IllegalArgumentException("Bad arguments");
        }

        //
        //  Construct the A matrix (A'*A)
        //
        RealMatrixImpl A = new RealMatrixImpl(polynomialDegree + 1, polynomialDegree + 1);
        double[][] a = A.getDataRef();

        for (int i=0; i<=polynomialDegree; i++) {
            for (int j=0; j<=polynomialDegree; j++) {
                double val;
                // Offset t = 0 is left out of the loops below; it adds 0^(i+j), which is 1 only
                // when i + j = 0, so it is counted here.
                if (i==0 && j==0) {
                    val = 1.0;
                } else {
                    val = 0.0;
                }
                // Sums t^(i+j) over the right offsets and then the negative left offsets. Example:
                // left = right = 1, degree 1 gives A = [[3, 0], [0, 2]].
                for (int t=1; t<=rightOrder; t++) {
                    val = val + Math.pow(t, i+j);
                }
                for (int t=1; t<=leftOrder; t++) {
                    val = val + Math.pow(-t, i+j);
                }
                a[i][j] = val;
            }
        }

        //
        //  Construct the results vector, b=[1 0 0 0]
        //
        double[] b = new double[polynomialDegree+1];
        // Solving A c = e0 gives the first row of the inverse normal matrix; that polynomial
        // evaluated at each window offset is the weight of that offset in the fitted centre value.
        b[0] = 1.0;

        //
        //  Compute vector of coefficients in localized polynomial base
        //
        double[] c = A.solve(b);

        //
        //  Compute coefficients in original base
        //
        double[] result = new double[leftOrder + rightOrder + 1];
        // Example with left = right = 1, degree 1: c = [1/3, 0], so each of the three weights is
        // 1/3, a plain moving average.
        for (int i=-leftOrder; i<=rightOrder; i++) {
            double sum = c[0];
            for (int j=1; j<=polynomialDegree; j++) {
                sum = sum + (c[j]*Math.pow(i,j));
            }
            result[i+leftOrder] = sum;
        }

        return result;

    }

    /**
     * Filters only sequence[startIndex, endIndex); values outside it serve as padding but are not
     * filtered themselves, and the result has endIndex − startIndex entries. An invalid range
     * makes Arrays.copyOfRange throw.
     */
    public double[] filterSegment(double[] sequence,
                                  int startIndex, int endIndex,
                                  int boundaryMethod, double[][] extraCoefficients) {

        double[] left = Arrays.copyOfRange(sequence, 0, startIndex);
        double[] right = Arrays.copyOfRange(sequence, endIndex, sequence.length);
        double[] filteredSegment = convolveWithPadding(
                Arrays.copyOfRange(sequence, startIndex, endIndex),
                left, right, boundaryMethod, extraCoefficients);

        return filteredSegment;

    }

    public double[] filterRange(double[] sequence,
                                int startIndex, int endIndex, double[] coefficients) {

        // With boundaryMethod 0 no boundary sets are read, so a one-entry array holding the
        // weights suffices.
        double[][] extraCoefficients = new double[1][];
        extraCoefficients[0] = coefficients;
        return filterSegment(sequence, startIndex, endIndex, 0, extraCoefficients);
    }

    public double[] filter(double[] sequence, double[] coefficients) {

        return filterRange(sequence, 0, sequence.length, coefficients);

    }

    public double[] convolveWithPadding(
            // input
            double[] input,
            // boundary padding
            double[] left,
            double[] right,
            // boundary coefficients
            int boundaryMethod,
            double[][] extraCoefficients) {

        // boundaryMethod is the number of outputs at each end that get their own weight set, so it
        // cannot exceed either side of the window.
        if (boundaryMethod<0 || boundaryMethod>rightOrder || boundaryMethod>leftOrder) {
            throw new IllegalArgumentException("bias < 0 or bias > nr or bias > nl");
        }

        int size = input.length;
        if (size == 0) {
            // An empty input is returned as the same array, before the padding arrays are read.
            return input;
        }
        // xx holds leftOrder padding slots, then the input, then rightOrder padding slots; slots
        // with no neighbour stay 0.
        int paddedSize = size + leftOrder + rightOrder;
        double[] xx = new double[paddedSize];

        // left boundary
        int leftIdx = 0;
        // With fewer left neighbours than leftOrder they sit right next to the input and the
        // leading slots stay 0; otherwise only the last leftOrder of them are copied. Example:
        // leftOrder 2 and left = [a, b, c] fill xx[0..1] with b, c.
        if (leftOrder-left.length>=0) {
            for (leftIdx = 0; leftIdx<left.length; leftIdx++) xx[(leftOrder-left.length)+leftIdx] = left[leftIdx];
        } else {
            for (leftIdx = 0; leftIdx<leftOrder; leftIdx++) xx[leftIdx] = left[leftIdx-(leftOrder-left.length)];
        }

        // sequence
        for (int k=0; k<size; k++) xx[k+leftOrder] = input[k];

        // right boundary
        if (rightOrder-right.length>=0) {
            // Right neighbours fill from the first slot after the input; only the first rightOrder
            // are used, and missing ones stay 0.
            for (int i=0; i<right.length; i++) xx[i+size+leftOrder] = right[i];
        } else {
            for (int i=0; i<rightOrder; i++) xx[i+size+leftOrder] = right[i];
        }

        // left boundary
        double[] yy = new double[size];

        // Outputs 0 to boundaryMethod − 1 take sets from the end of extraCoefficients: output
        // boundaryMethod − m uses set length − m and drops the m leftmost taps, its weight index
        // starting at 0. Example: leftOrder = rightOrder = 2, boundaryMethod 1, size 5: output 0
        // uses the last set on xx[1..4].
        for (int m=boundaryMethod; m>0; m--) {
            double[] index = extraCoefficients[extraCoefficients.length-m];
            int yIdx = leftOrder+boundaryMethod-m;
            double scalarProduct = 0.0;
            for (int k=-leftOrder+m; k<=rightOrder; k++) {
                scalarProduct += xx[yIdx+k] * index[leftOrder-m+k];
            }
            yy[yIdx-leftOrder] = scalarProduct;
        }

        // sequence
        double[] coefficients = extraCoefficients[0];
        // Middle outputs boundaryMethod to size − boundaryMethod − 1 apply extraCoefficients[0]
        // over the full window; in the example above these are outputs 1 to 3.
        for (int m=leftOrder+boundaryMethod; m<paddedSize-rightOrder-boundaryMethod; m++) {
            double scalarProduct = 0.0;
            for (int k=-leftOrder; k<=rightOrder; k++) {
                scalarProduct += xx[m+k] * coefficients[leftOrder+k];
            }
            yy[m-leftOrder] = scalarProduct;
        }

        // right boundary
        for (int m=1; m<=boundaryMethod; m++) {
            double[] index = extraCoefficients[m];
            // Set m, counted from index 1, gives output size − boundaryMethod + m − 1 and drops
            // the m rightmost taps; with 2 × boundaryMethod + 1 sets the two ends use separate
            // sets. In the example, output 4 uses set 1 on xx[4..7].
            int yIdx = paddedSize-rightOrder-boundaryMethod+(m-1);
            double scalarProduct = 0.0;
            for (int k=-leftOrder; k<=rightOrder-m; k++) {
                scalarProduct += xx[yIdx+k] * index[leftOrder+k];
            }
            yy[yIdx-leftOrder] = scalarProduct;
        }

        return yy;
    }
}
