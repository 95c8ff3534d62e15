package app.nodes;

//абстрактная коллекция элементов
public abstract class AbstractNodeCollection implements NodeCollection {
}
