/*
 * Represents a complex number as two final doubles. add, multiply and conjugate each return a new
 * instance and leave both operands unchanged.
 */
package vmt.math.complex;

/**
 * An immutable complex number.
 */
public class Complex {

    private final double real;
    private final double imaginary;

    public Complex(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
    }

    public double getReal() {
        return real;
    }

    public double getImaginary() {
        return imaginary;
    }

    public Complex add(Complex c) {
        return new Complex(real + c.real, imaginary + c.imaginary);
    }

    public Complex multiply(Complex c) {
        // (a+bi)(c+di) = (ac-bd) + (ad+bc)i. For example, (1+2i)(3+4i) = -5+10i.
        return new Complex(real * c.real - imaginary * c.imaginary, real * c.imaginary + imaginary * c.real);
    }

    public Complex conjugate() {
        return new Complex(real, -imaginary);
    }

    /**
     * The modulus, without overflow; NaN if either part is NaN.
     */
    public double abs() {
        // This check is needed because Math.hypot returns infinity when one part is infinite, even
        // if the other part is NaN.
        if (Double.isNaN(real) || Double.isNaN(imaginary)) {
            return Double.NaN;
        }
        return Math.hypot(real, imaginary);
    }
}
