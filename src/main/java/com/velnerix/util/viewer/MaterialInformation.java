package com.velnerix.util.viewer;

/**
 * This holds a material's colors, its shininess and its transparency value. The float[] getters
 * return fresh arrays, while the Color getters return the stored objects.
 */
public class MaterialInformation {

    private float transparency;
    private java.awt.Color ambient;
    private java.awt.Color diffuse;
    private java.awt.Color emission;
    private java.awt.Color specular;
    private int shininess;

    /**
     * Constructs a new material object based on a set of colors and a single
     * int value for shininess.  Transparecy is a float between 0.0 and 1.0
     * @param ambientColor Ambient color value, differs from diffuse in that
     * it is used to shade the part and may be the color of the lightsource.
     * @param diffuseColor Basic display color of the part.
     * @param emissionColor Color used to depict a part that is emitting
     * light in the scene.
     * @param specularColor Color used to display shiny regions of the part.
     * @param shininess Integer between 0 and 100 that describes the 
     * reflectiveness of the material.
     * @param transparency Float between 0 and 1 that axes the see through
     * properties of the material.  0 is totally opaque and 1 is totally
     * transparent.
     */
    public MaterialInformation (java.awt.Color ambientColor,
                                java.awt.Color diffuseColor,
                                java.awt.Color emissionColor,
                                java.awt.Color specularColor,
                                int shininess, float transparency) {
        // The colors are kept by reference. Null is accepted here but makes the matching float[]
        // getter throw NullPointerException.
        ambient = ambientColor;
        diffuse = diffuseColor;
        emission = emissionColor;
        specular = specularColor;
        // Shininess is not range checked; the 0 to 100 range is only documented.
        this.shininess = shininess;
        // This is stored as given, but getTransparency returns 1 minus it, so passing 0.25 reads
        // back as 0.75.
        this.transparency = transparency;
    }
    
    /**
     * Constructs a new material object based on a set of colors and a single
     * int value for shininess.  Transparecy is a float between 0.0 and 1.0
     * @param ambientColor Ambient color value, differs from diffuse in that
     * it is used to shade the part and may be the color of the lightsource.
     * @param diffuseColor Basic display color of the part.
     * @param emissionColor Color used to depict a part that is emitting
     * light in the scene.
     * @param specularColor Color used to display shiny regions of the part.
     * @param shininess Integer between 0 and 100 that describes the 
     * reflectiveness of the material.
     * @param transparency Float between 0 and 1 that axes the see through
     * properties of the material.  0 is totally opaque and 1 is totally
     * transparent.
     */
    public MaterialInformation (float[] ambientColor, 
                                float[] diffuseColor,
                                float[] emissionColor,
                                float[] specularColor,
                                int shininess, float transparency) {

        // Each array needs at least three entries in 0.0 to 1.0, or Color throws
        // IllegalArgumentException. Entries past index 2 are ignored.
        ambient = new java.awt.Color(ambientColor[0],
                                     ambientColor[1],
                                     ambientColor[2]);

        diffuse = new java.awt.Color(diffuseColor[0],
                                     diffuseColor[1],
                                     diffuseColor[2]);

        emission = new java.awt.Color(emissionColor[0],
                                      emissionColor[1],
                                      emissionColor[2]);

        specular = new java.awt.Color(specularColor[0],
                                      specularColor[1],
                                      specularColor[2]);

        this.shininess = shininess;
        // The same inversion applies here: getTransparency returns 1 minus this value.
        this.transparency = transparency;
    }

    /**
     * Retrieves the material ambient color.
     * @return java.awt.Color class.
     */
    public java.awt.Color getAmbientColor() {
        return ambient;
    }

    /**
     * Retrieves the material basic display color.
     * @return java.awt.Color class.
     */
    public java.awt.Color getDiffuseColor() {
        return diffuse;
    }

    /**
     * Retrieves the material light emission color.
     * @return java.awt.Color class.
     */
    public java.awt.Color getEmissionColor() {
        return emission;
    }

    /**
     * Retrieves the material specular highlights color.
     * @return java.awt.Color class.
     */
    public java.awt.Color getSpecularColor() {
        return specular;
    }

    /**
     * Retrieves the material ambient color.
     * @return float[] RGB values between 0.0 and 1.0.
     */
    public float[] getAmbient() {
        // getColorComponents(null) allocates a new three-element array on every call, so callers
        // may modify the result freely.
        return ambient.getColorComponents(null);
    }

    /**
     * Retrieves the material basic display color.
     * @return float[] RGB values between 0.0 and 1.0.
     */
    public float[] getDiffuse() {
        return diffuse.getColorComponents(null);
    }

    /**
     * Retrieves the light emissive color.
     * @return float[] RGB values between 0.0 and 1.0.
     */
    public float[] getEmission() {
        return emission.getColorComponents(null);
    }

    /**
     * Retrieves the specular color.
     * @return float[] RGB values between 0.0 and 1.0.
     */
    public float[] getSpecular() {
        return specular.getColorComponents(null);
    }

    /**
     * Retrieves the material shininess value.
     * @return int indicating the material's shininess on an integer
     * range of 0 to 100.
     */
    public int getShininess() {
        return shininess;
    }

    /**
     * Retrieves the material transparency value.
     * @return float indicating whether the material appears transparent
     * when drawn in a scene.  Expected values are contained between 0.0
     * and 1.0.
     */
    public float getTransparency() {

        // the returned value is the inverse of the stored transparency
        return (1.0f - transparency);
    }

}
